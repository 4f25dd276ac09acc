/*
 * Builds the variables of a photo print order. toMap keeps keys in insertion order and turns each
 * file into its own map. It adds orderFrom only when that was defined, so an absent value leaves
 * the key out while a defined null sends null.
 */
package app.module.graphql.type

import app.print.graphql.type.PrintFileInput
import com.apollographql.apollo.api.Input
import com.velbedex.ec.type.OrderFromEnum

/** A photo print order: the paper size, its files and where it comes from. */
class PrintInput(val paperSize: String?, val files: List<PrintFileInput>, val orderFrom: Input<OrderFromEnum>) {
    fun toMap(): Map<String, Any?> = linkedMapOf<String, Any?>(
        "paperSize" to paperSize,
        "files" to files.map { it.toMap() },
    ).apply { if (orderFrom.defined) put("orderFrom", orderFrom.value?.rawValue()) }

    class Builder {
        @JvmField
        var paperSize: String? = null

        @JvmField
        var files: List<PrintFileInput> = emptyList()

        @JvmField
        var orderFrom: Input<OrderFromEnum> = Input.absent()

        fun build() = PrintInput(paperSize, files, orderFrom)
    }
}
