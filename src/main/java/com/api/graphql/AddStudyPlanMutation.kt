/*
 * Sends the plan as the mutation's input variable, converted with toMap at construction, and reads
 * the result's success flag; the Builder only collects the input.
 */
package com.api.graphql

import com.api.graphql.type.StudyPlanInput
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Adds a plan to the user's study plans. */
class AddStudyPlanMutation(input: StudyPlanInput) :
    GqlMutation<AddStudyPlanMutation.Data>("AddStudyPlanMutation", Data::class.java, "input" to input.toMap()) {
    class Data(@JvmField val result: Result?) : GqlData

    class Result(@JvmField val success: Boolean?)

    class Builder {
        private var input: StudyPlanInput? = null

        fun input(input: StudyPlanInput) = apply { this.input = input }

        /**
         * input() must be called first, or the !! throws.
         */
        fun build() = AddStudyPlanMutation(input!!)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
