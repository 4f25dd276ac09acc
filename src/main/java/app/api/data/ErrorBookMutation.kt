package app.api.data

import app.api.data.my.QuestionInputParams
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Keeps each picture of a quick commit as a mistake; answers their sns in the pictures' order. */
class ErrorBookMutation(input: QuestionInputParams?) :
    GqlMutation<ErrorBookMutation.Data>("ErrorBookMutation", Data::class.java, "input" to input?.toMap()) {
    class Data(@JvmField val result: Result?) : GqlData

    class Result(@JvmField val errorBookSns: List<String>?)
}
