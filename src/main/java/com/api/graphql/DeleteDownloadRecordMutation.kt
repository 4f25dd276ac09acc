/*
 * Sends the delete-download mutation with the input object passed as it is as its one variable. It
 * reads back the result's success flag and message, and builder() hands out an empty Builder whose
 * input field is set directly.
 */
package com.api.graphql

import com.api.graphql.my.DeleteDownloadRecordInput
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Removes a record from the user's downloads. */
class DeleteDownloadRecordMutation(input: DeleteDownloadRecordInput?) :
    GqlMutation<DeleteDownloadRecordMutation.Data>("DeleteDownloadRecordMutation", Data::class.java, "input" to input) {
    class Data(@JvmField val result: Result?) : GqlData

    class Result(@JvmField val success: Boolean, @JvmField val message: String?)

    class Builder {
        @JvmField
        var input: DeleteDownloadRecordInput? = null
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
