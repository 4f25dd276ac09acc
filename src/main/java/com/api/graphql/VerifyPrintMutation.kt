package com.api.graphql

import com.api.graphql.input.VerifyPrintInput
import com.pelmebex.network.graphql.GqlMutation
import core.print.graphql.AuditMutation

/** Passes or rejects an order waiting for the printer admin's review; its answer reads as AuditMutation's, as the record list's view model reads it. */
class VerifyPrintMutation(input: VerifyPrintInput?) :
    GqlMutation<AuditMutation.Data>("VerifyPrintMutation", AuditMutation.Data::class.java, "input" to input)
