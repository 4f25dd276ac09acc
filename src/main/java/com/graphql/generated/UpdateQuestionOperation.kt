package com.graphql.generated

import com.graphql.generated.type.QuestionUpdateInput
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** UpdateQuestionMutation as the mistake's detail sends it: its answer is read as result. */
class UpdateQuestionOperation(input: QuestionUpdateInput?) :
    GqlMutation<UpdateQuestionOperation.Data>("UpdateQuestionMutation", Data::class.java, "input" to input?.toMap()) {
    class Data(@JvmField val updateQuestion: Result?) : GqlData

    class Result(@JvmField val result: Boolean?)
}
