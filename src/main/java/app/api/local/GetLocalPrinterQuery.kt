/*
 * Query for one LAN printer by sn and feature key, both sent as variables. The answer is a list of
 * printers with their model and print settings.
 */
package app.api.local

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The user's LAN printer by its sn, as the back end keeps it. */
class GetLocalPrinterQuery(sn: String, featureKey: String) :
    GqlQuery<GetLocalPrinterQuery.Data>("GetLocalPrinterQuery", Data::class.java, "sn" to sn, "featureKey" to featureKey) {
    data class Data(val printers: Printers?) : GqlData

    data class Printers(val items: List<Printer>?)

    data class Printer(
        val sn: String?, val name: String?, val type: String?, val admin: Boolean?, val model: String?,
        val printerModelMaker: String?, val printerModelName: String?, val defaultPrintColor: String?,
        val printOrder: String?, val quality: String?,
    )

    /**
     * Both fields start empty and there is no build(); the caller passes them to the constructor
     * itself.
     */
    class Builder {
        var sn: String = ""
        var featureKey: String = ""
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
