package com.api.graphql.input

import com.apollographql.apollo.api.Input

/** The print settings of an order printed again; only the fields given are sent. */
class PrintOptionInput(
    copies: Input<Int>,
    printerSn: Input<String>,
    color: Input<String>,
    duplex: Input<String>,
    paperSize: Input<String>,
) {
    val copies: Int? = copies.value
    val printerSn: String? = printerSn.value
    val color: String? = color.value
    val duplex: String? = duplex.value
    val paperSize: String? = paperSize.value
}
