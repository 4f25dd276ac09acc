/*
 * Builds the default-colour mutation with an UpdatePrinterByPrinterRequest as its input variable,
 * and reads the answer into Data, Result and Printer.
 */
package app.api.remote

import app.api.remote.input.UpdatePrinterByPrinterRequest
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Sets a printer's default print colour; answers the colour it now has. */
class UpdatePrinterDefaultPrintColorQuery(ubp: UpdatePrinterByPrinterRequest) :
    GqlMutation<UpdatePrinterDefaultPrintColorQuery.Data>("UpdatePrinterDefaultPrintColorQuery", Data::class.java, "input" to ubp) {
    data class Data(val result: Result?) : GqlData

    data class Result(val printer: Printer?)

    /**
     * The colour comes back as a plain string with no enum mapping, and it may be null.
     */
    data class Printer(val sn: String?, val defaultPrintColor: String?)

    class Builder {
        lateinit var ubp: UpdatePrinterByPrinterRequest
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
