package com.api.graphql.type

import com.apollographql.apollo.api.Input

/** An error paper made of the mistakes (their sns): its subject, name, PDFs, page count and page pictures. */
class ErrorPaperInput(
    val subjectId: String,
    val name: String,
    val paperPdf: String,
    val answerPdf: String,
    val pages: Int,
    val errorBookSns: List<String>,
    val paperImages: List<String>,
    val answerImages: List<String>,
    val clientMutationId: Input<String>,
) {
    fun toMap(): Map<String, Any?> = linkedMapOf<String, Any?>(
        "subjectId" to subjectId, "name" to name, "paperPdf" to paperPdf, "answerPdf" to answerPdf, "pages" to pages,
        "errorBookSns" to errorBookSns, "paperImages" to paperImages, "answerImages" to answerImages,
    ).apply { if (clientMutationId.defined) put("clientMutationId", clientMutationId.value) }
}
