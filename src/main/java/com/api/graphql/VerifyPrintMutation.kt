package com.api.graphql

import com.api.graphql.input.VerifyPrintInput
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Passes or rejects an order waiting for the printer admin's review. */
class VerifyPrintMutation(input: VerifyPrintInput?) :
    GqlMutation<VerifyPrintMutation.Data>("VerifyPrintMutation", Data::class.java, "input" to input) {
    class Data(@JvmField val result: Result?) : GqlData

    class Result(@JvmField val status: String?, @JvmField val message: String?)
}
