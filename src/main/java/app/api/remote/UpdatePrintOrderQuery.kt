/*
 * Builds the page-order mutation with an UpdatePrinterByPrinterRequest as its input variable, and
 * reads the answer into Data, Result and Printer.
 */
package app.api.remote

import app.api.remote.input.UpdatePrinterByPrinterRequest
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation
import com.google.gson.annotations.SerializedName
import com.velbedex.print.type.PrintOrderEnum

/** Sets a printer's page order; answers the order it now has. */
class UpdatePrintOrderQuery(ubp: UpdatePrinterByPrinterRequest) :
    GqlMutation<UpdatePrintOrderQuery.Data>("UpdatePrintOrderQuery", Data::class.java, "input" to ubp) {
    data class Data(val result: Result?) : GqlData

    data class Result(val printer: Printer?)

    /**
     * The order arrives as a raw string under the JSON key printOrder. It becomes a PrintOrderEnum
     * only when read, through PrintOrderEnum.safeValueOf; a missing order stays null.
     */
    class Printer(val sn: String?, @SerializedName("printOrder") private val printOrderValue: String?) {
        val printOrder: PrintOrderEnum?
            get() = printOrderValue?.let { PrintOrderEnum.safeValueOf(it) }
    }

    class Builder {
        lateinit var ubp: UpdatePrinterByPrinterRequest
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
