package app.api.remote

import app.api.remote.input.UpdatePrinterByPrinterRequest
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation
import java.lang.reflect.Type

/** Changes how a printer reaches the back end (PC or box); answers the printer as it is now. */
class UpdatePrinterQuery(ubp: UpdatePrinterByPrinterRequest) :
    GqlMutation<UpdatePrinterQuery.Data>("UpdatePrinterQuery", Data::class.java, "input" to ubp) {
    data class Data(val result: Result?) : GqlData

    data class Result(val printer: Printer?)

    @JsonAdapter(PrinterAdapter::class)
    abstract class Printer {
        val sn: String? = null
    }

    /** A printer that reaches the back end through a PC or a box. */
    class DevicePrinter(val connectThrough: String?) : Printer()

    class OtherPrinter : Printer()

    class PrinterAdapter : JsonDeserializer<Printer> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Printer =
            context.deserialize(json, if (json.asJsonObject.get("__typename")?.asString == "IotPrinter") DevicePrinter::class.java else OtherPrinter::class.java)
    }

    class Builder {
        lateinit var ubp: UpdatePrinterByPrinterRequest
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
