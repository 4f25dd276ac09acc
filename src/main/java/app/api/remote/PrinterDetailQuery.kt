/*
 * Builds a query named PrinterDetailQuery whose only variable is the printer's sn; the answer is
 * read into Data, whose nested Result and Detail may each be null.
 */
package app.api.remote

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** A printer's detail by its sn. */
class PrinterDetailQuery(sn: String) : GqlQuery<PrinterDetailQuery.Data>("PrinterDetailQuery", Data::class.java, "sn" to sn) {
    data class Data(val result: Result?) : GqlData

    data class Result(val detail: Detail?)

    data class Detail(val sn: String?, val name: String?, val state: String?)
}
