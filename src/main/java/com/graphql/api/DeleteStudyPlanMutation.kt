/*
 * Sends the mutation with the DeleteInput as a map under "input", or null when the input is null,
 * and reads back result.success. A caller can set deleteInput on the Builder and call build to get
 * the mutation.
 */
package com.graphql.api

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation
import com.schema.api.type.DeleteInput

/** Takes a plan off the user's study plans. */
class DeleteStudyPlanMutation(deleteInput: DeleteInput?) :
    GqlMutation<DeleteStudyPlanMutation.Data>("DeleteStudyPlanMutation", Data::class.java, "input" to deleteInput?.toMap()) {
    class Data(@JvmField val result: Result?) : GqlData

    class Result(@JvmField val success: Boolean?)

    class Builder {
        @JvmField
        var deleteInput: DeleteInput? = null

        fun build() = DeleteStudyPlanMutation(deleteInput)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
