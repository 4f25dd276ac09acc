package app.api.graphql

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The mistakes a question was kept in (only its parser is in the tree). */
class ErrorQuestionQuery : GqlQuery<ErrorQuestionQuery.Data>("ErrorQuestionQuery", Data::class.java) {
    class Data(@JvmField val errorQuestion: ErrorQuestion?) : GqlData

    class ErrorQuestion(@JvmField val errorBookSns: List<String>?)
}
