package com.api.graphql

import com.api.graphql.input.PrintAgainInput
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Prints an order again on the printer named in its option. */
class PrintAgainMutation(input: PrintAgainInput?) :
    GqlMutation<PrintAgainMutation.Data>("PrintAgainMutation", Data::class.java, "input" to input) {
    class Data(@JvmField val result: Result?) : GqlData

    class Result(@JvmField val status: String?, @JvmField val orderSns: List<String>?)
}
