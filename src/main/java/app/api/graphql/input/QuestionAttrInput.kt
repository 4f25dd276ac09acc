package app.api.graphql.input

import com.apollographql.apollo.api.Input

/**
 * A question's attributes: its html (question, answer), a text, the photo taken (url) and the
 * picture before the handwriting was erased (hwImg); an absent one is left as it is.
 */
class QuestionAttrInput(
    val question: Input<String>,
    val answer: Input<String>,
    val text: Input<String>,
    val url: Input<String>,
    val hwImg: Input<String>,
) {
    fun toMap(): Map<String, Any?> = linkedMapOf<String, Any?>().apply {
        if (question.defined) put("question", question.value)
        if (answer.defined) put("answer", answer.value)
        if (text.defined) put("text", text.value)
        if (url.defined) put("url", url.value)
        if (hwImg.defined) put("hwImg", hwImg.value)
    }
}
