/*
 * Mutation that changes a mistake. Its input is flattened by toMap into the "input" variable, or
 * null when there is no input, and the answer carries one success flag.
 */
package app.api.graphql

import app.api.graphql.input.UpdateErrorBookInput
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Changes a mistake's attributes. */
class UpdateErrorBookMutation(input: UpdateErrorBookInput?) :
    GqlMutation<UpdateErrorBookMutation.Data>("UpdateErrorBookMutation", Data::class.java, "input" to input?.toMap()) {
    class Data(@JvmField val updateErrorBook: Result?) : GqlData

    class Result(@JvmField val success: Boolean)

    class Builder {
        var input: UpdateErrorBookInput? = null
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
