/*
 * Queries the status of the user's printers and takes no variables. The printers list holds
 * several kinds of printer. PrinterAdapter reads each entry's __typename and deserializes the ones
 * marked "Online" as Online, which carries state, icon, mono flag and capability. Every other
 * entry becomes AsPrinter, which keeps only the sn from the abstract Printer.
 */
package modules.graphql.query

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery
import java.lang.reflect.Type

/** The state of the user's printers. */
class PrinterQuery : GqlQuery<PrinterQuery.Data>("PrinterQuery", Data::class.java) {
    data class Data(val printerStatus: PrinterStatus?) : GqlData

    data class PrinterStatus(val printers: List<Printer>?)

    data class Capability(val supportsDuplex: Boolean?, val supportsColor: Boolean?)

    /** A printer's state; its __typename picks the kind. */
    @JsonAdapter(PrinterAdapter::class)
    abstract class Printer {
        private val sn: String? = null

        fun sn() = sn
    }

    class Online : Printer() {
        val state: String? = null
        val iconUrl: String? = null
        val monoPrinter: Boolean? = null
        val capability: Capability? = null
    }

    /** A printer of another kind. */
    class AsPrinter : Printer()

    class PrinterAdapter : JsonDeserializer<Printer> {
        /**
         * The match on "Online" is exact and case-sensitive, and a missing __typename also gives
         * AsPrinter.
         */
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Printer =
            context.deserialize(json, if (json.asJsonObject.get("__typename")?.asString == "Online") Online::class.java else AsPrinter::class.java)
    }
}
