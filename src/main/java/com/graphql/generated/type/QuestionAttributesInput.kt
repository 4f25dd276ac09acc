package com.graphql.generated.type

import com.apollographql.apollo.api.Input

/** A question's attributes as UpdateQuestionOperation sends them (the same as QuestionAttrInput's). */
class QuestionAttributesInput(
    val question: Input<String>,
    val answer: Input<String>,
    val text: Input<String>,
    val url: Input<String>,
    val hwImg: Input<String>,
) {
    fun toMap(): Map<String, Any?> =
        app.api.graphql.input.QuestionAttrInput(question, answer, text, url, hwImg).toMap()
}
