package lib.schema.operation

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation
import lib.schema.operation.input.CancelPrintInput

/** Cancels the printing of an order; the answer is the order's new state. */
class CancelPrintMutation(input: CancelPrintInput?) :
    GqlMutation<CancelPrintMutation.Data>("CancelPrintMutation", Data::class.java, "input" to input) {
    data class Data(val cancelPrint: CancelPrint?) : GqlData

    data class CancelPrint(val sn: String?, val state: String?)

    class Builder {
        @JvmField
        var input: CancelPrintInput? = null
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
