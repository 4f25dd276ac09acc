/*
 * Builds the print-quality mutation with an UpdatePrinterByPrinterRequest as its input variable,
 * and reads the answer into Data, Result and Printer.
 */
package app.api.remote

import app.api.remote.input.UpdatePrinterByPrinterRequest
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation
import com.google.gson.annotations.SerializedName
import com.velbedex.print.type.PrintQualityEnum

/** Sets a printer's print quality; answers the quality it now has. */
class UpdatePrintQualityQuery(ubp: UpdatePrinterByPrinterRequest) :
    GqlMutation<UpdatePrintQualityQuery.Data>("UpdatePrintQualityQuery", Data::class.java, "input" to ubp) {
    data class Data(val result: Result?) : GqlData

    data class Result(val printer: Printer?)

    class Printer(val sn: String?, @SerializedName("quality") private val qualityValue: String?) {
        /**
         * Each read looks up the constant whose rawValue equals the string. A string that matches
         * no constant gives `$UNKNOWN`, and a missing quality gives null.
         */
        val quality: PrintQualityEnum?
            get() = qualityValue?.let { value -> PrintQualityEnum.values().firstOrNull { it.rawValue == value } ?: PrintQualityEnum.`$UNKNOWN` }
    }

    class Builder {
        lateinit var ubp: UpdatePrinterByPrinterRequest
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
