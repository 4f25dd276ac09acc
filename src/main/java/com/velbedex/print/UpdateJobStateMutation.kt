package com.velbedex.print

import com.apollographql.apollo3.api.Mutation
import com.pelmebex.network.graphql.Gql3Mutation
import com.velbedex.print.type.UpdateDesignInput

/** Tells the back end a printed file's new state (sent to the device). */
class UpdateJobStateMutation(input: UpdateDesignInput) :
    Gql3Mutation<UpdateJobStateMutation.Data>("UpdateJobStateMutation", Data::class.java, "input" to input) {
    class Data(@JvmField val updateDesign: Result?) : Mutation.Data

    class Result(@JvmField val success: Boolean?)
}
