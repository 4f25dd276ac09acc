package app.api.data.my

import com.apollographql.apollo.api.Input

/** One question of a quick commit, as QuestionAttrInput names its parts (question html, photo url, source picture). */
class ImageAttr(
    val question: Input<String>,
    val answer: Input<String>,
    val text: Input<String>,
    val url: Input<String>,
    val hwImg: Input<String>,
) {
    fun toMap(): Map<String, Any?> = app.api.graphql.input.QuestionAttrInput(question, answer, text, url, hwImg).toMap()
}
