package app.print.graphql.type

import com.apollographql.apollo.api.Input
import com.velbedex.ec.type.OrderFromEnum

/** A print order: the kind of its source, where it was placed, and its documents. */
/** The files are sent as the fields each gives. */
class PrintOrderInput private constructor(val sourceType: String?, val from: OrderFromEnum?, val files: List<Map<String, Any?>>?) {
    class Builder {
        @JvmField
        var sourceType: String? = null

        @JvmField
        var from: Input<OrderFromEnum> = Input.absent()

        @JvmField
        var files: List<PrintFileInput>? = null

        fun build() = PrintOrderInput(sourceType, from.value, files?.map { it.toMap() })
    }
}
