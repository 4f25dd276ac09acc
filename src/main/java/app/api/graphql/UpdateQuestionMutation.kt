/*
 * Mutation that changes a mistake's question. The input is flattened by toMap, which nests the
 * attribute map, into "input"; a null input sends null. The answer is a single success flag.
 */
package app.api.graphql

import app.api.graphql.input.UpdateQuestionInput
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Changes a mistake's question (its html, answer, photo). */
class UpdateQuestionMutation(input: UpdateQuestionInput?) :
    GqlMutation<UpdateQuestionMutation.Data>("UpdateQuestionMutation", Data::class.java, "input" to input?.toMap()) {
    class Data(@JvmField val updateQuestion: Result?) : GqlData

    class Result(@JvmField val success: Boolean)

    class Builder {
        var input: UpdateQuestionInput? = null
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
