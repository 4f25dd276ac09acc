package com.velbedex.print

import com.apollographql.apollo3.api.Mutation
import com.pelmebex.network.graphql.Gql3Mutation
import com.velbedex.print.type.CreateOrderInput

/** Creates a photo print order of the uploaded files on the printer named in its extra attributes. */
class CommitFilePrintMutation(input: CreateOrderInput) :
    Gql3Mutation<CommitFilePrintMutation.Data>("CommitFilePrintMutation", Data::class.java, "input" to input) {
    class Data(@JvmField val createOrder: CreateOrder?) : Mutation.Data

    class CreateOrder(@JvmField val orderSn: String?, @JvmField val state: String?, @JvmField val designSns: List<String>?)
}
