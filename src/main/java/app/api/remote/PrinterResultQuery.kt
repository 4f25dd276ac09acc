package app.api.remote

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The result of a printer's last command by its sn. */
class PrinterResultQuery(sn: String) : GqlQuery<PrinterResultQuery.Data>("PrinterResultQuery", Data::class.java, "sn" to sn) {
    data class Data(val result: Result?) : GqlData

    data class Result(val sn: String?, val success: Boolean?, val message: String?)
}
