/*
 * Query for one of the user's printers by sn and feature key. Each printer in the answer goes
 * through PrinterAdapter, which chooses the concrete class by its __typename. The base class's
 * accessors turn missing values into defaults: an empty name, false flags, and enum values looked
 * up by their raw string.
 */
package app.api.remote

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery
import com.velbedex.ec.type.PrinterTypeEnum
import com.velbedex.print.type.PrintOrderEnum
import com.velbedex.print.type.PrintQualityEnum
import java.lang.reflect.Type

/** One printer of the user by its sn, with its settings; its __typename picks the kind. */
class GetPrinterQuery(sn: String, featureKey: String) :
    GqlQuery<GetPrinterQuery.Data>("GetPrinterQuery", Data::class.java, "sn" to sn, "featureKey" to featureKey) {
    data class Data(val printers: Printers?) : GqlData

    data class Printers(val items: List<Printer>?)

    /**
     * color() returns the reported value as is, null when it was not reported.
     */
    class Capability(private val color: Boolean?) {
        fun color() = color
    }

    /**
     * The annotation routes every Printer that Gson meets to PrinterAdapter, which is how an
     * abstract class can appear in the item list.
     */
    @JsonAdapter(PrinterAdapter::class)
    abstract class Printer {
        /**
         * These are filled from the answer; a key missing from it leaves the field null.
         */
        private val sn: String? = null
        private val name: String? = null
        private val type: String? = null
        private val admin: Boolean? = null
        private val model: String? = null
        private val printerModelMaker: String? = null
        private val printerModelName: String? = null
        private val version: String? = null
        private val state: String? = null
        private val printOrder: String? = null
        private val quality: String? = null
        private val serviceSn: String? = null
        private val defaultPrintColor: String? = null
        private val auditFree: Boolean? = null
        private val marginFree: Boolean? = null
        private val capability: Capability? = null
        private val deviceId: String? = null
        private val serialNumber: String? = null

        fun sn() = sn
        /**
         * Null becomes "", so callers always get a non-null name.
         */
        fun name(): String = name ?: ""
        fun type(): PrinterTypeEnum = PrinterTypeEnum.safeValueOf(type)
        /**
         * Only a true value counts; null and false both give false.
         */
        fun admin() = admin == true
        fun model() = model
        fun printerModelMaker() = printerModelMaker
        fun printerModelName() = printerModelName
        fun version() = version
        fun state() = state
        fun printOrder(): PrintOrderEnum = PrintOrderEnum.safeValueOf(printOrder)
        /**
         * Picks the quality whose rawValue equals the string. A null or unmatched string gives
         * $UNKNOWN, for example a quality the enum has no constant for.
         */
        fun quality(): PrintQualityEnum = PrintQualityEnum.values().firstOrNull { it.rawValue == quality } ?: PrintQualityEnum.`$UNKNOWN`
        fun serviceSn() = serviceSn
        fun defaultPrintColor() = defaultPrintColor
        fun auditFree() = auditFree == true
        fun marginFree() = marginFree == true
        fun capability() = capability
        fun deviceId() = deviceId
        fun serialNumber() = serialNumber
    }

    /** A printer that reaches the back end itself, through a PC or a box. */
    class IotPrinter(val connectThrough: String?) : Printer()

    /** A printer on the user's own network. */
    class LocalPrinter : Printer()

    /** A cloud printer, with its network state. */
    class StandardPrinter(
        val printerConnect: Boolean?, val ip: String?, val printerPingDelay: Int?, val printerStateReasons: String?,
    ) : Printer()

    class PrinterAdapter : JsonDeserializer<Printer> {
        /**
         * A missing __typename, or any name other than the two listed, falls back to
         * StandardPrinter. asJsonObject throws IllegalStateException if the element is not a JSON
         * object. Otherwise the context parses the element as the chosen class.
         */
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Printer =
            context.deserialize(json, when (json.asJsonObject.get("__typename")?.asString) {
                "IotPrinter" -> IotPrinter::class.java
                "LocalPrinter" -> LocalPrinter::class.java
                else -> StandardPrinter::class.java
            })
    }

    /**
     * Both fields start empty and there is no build(); the caller passes them to the constructor.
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
