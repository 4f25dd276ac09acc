package app.print.graphql.type

import com.apollographql.apollo.api.Input

/**
 * One file of a print order: its URL (and original), copies, page count and range, name, scale,
 * range kind ("all", "odd", "even"), fit to paper, fix, duplex, colour, extra.
 */
class PrintFileInput(
    val url: Input<String>,
    val originUrl: Input<String>,
    val copies: Input<Int>,
    val pageCount: Input<Int>,
    val rangeStart: Input<Int>,
    val rangeEnd: Input<Int>,
    val fileName: Input<String>,
    val scale: Input<String>,
    val range: Input<String>,
    val fitPaper: Input<Boolean>,
    val fix: Input<Boolean>,
    val duplex: Input<Boolean>,
    val colorful: Input<Boolean>,
    val extra: Input<String>,
) {
    /** The fields that are given, as the request's JSON object. */
    fun toMap(): Map<String, Any?> = linkedMapOf<String, Any?>().apply {
        put("url", url); put("originUrl", originUrl); put("copies", copies); put("pageCount", pageCount)
        put("rangeStart", rangeStart); put("rangeEnd", rangeEnd); put("fileName", fileName); put("scale", scale)
        put("range", range); put("fitPaper", fitPaper); put("fix", fix); put("duplex", duplex)
        put("colorful", colorful); put("extra", extra)
    }.filterValues { (it as Input<*>).defined }.mapValues { (it.value as Input<*>).value }
}
