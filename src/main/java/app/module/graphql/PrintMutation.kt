package app.module.graphql

import app.module.graphql.type.PrintInput
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Places a photo print order: its status ("success", or waiting for review) and order numbers. */
class PrintMutation(input: PrintInput) :
    GqlMutation<PrintMutation.Data>("PrintMutation", Data::class.java, "input" to input.toMap()) {
    class Data(@JvmField val result: Result?) : GqlData

    class Result(@JvmField val status: String?, @JvmField val orderSns: List<String>?)

    class Builder {
        @JvmField
        var input: PrintInput? = null

        fun build() = PrintMutation(input!!)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
