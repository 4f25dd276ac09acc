/*
 * Sends the edited ChildBean as the input variable, the same bean ChildInfoQuery reads, and reads
 * back a success flag with a message.
 */
package com.api.query

import com.pelmebex.base.bean.ChildBean
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Saves the signed-in user's profile (ChildInfoQuery's fields) as edited. */
class UpdateChildMutation(input: ChildBean) :
    GqlMutation<UpdateChildMutation.Data>("UpdateChildMutation", Data::class.java, "input" to input) {
    class Data(@JvmField val result: Result?) : GqlData

    class Result(@JvmField val success: Boolean, @JvmField val message: String?)
}
