/*
 * Queries "DeviceListQuery" and parses each device into a subclass chosen by its __typename, so
 * callers tell kinds apart by type checks and read the shared fields through accessors.
 * ItemAdapter is attached to DeviceItem through @JsonAdapter, so each list element passes through
 * it.
 */
package core.print.graphql

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery
import com.velbedex.ec.type.PrinterTypeEnum
import java.lang.reflect.Type

/** The user's bound devices; each item's __typename tells its kind (a USB box, an EC printer, other). */
class DeviceListQuery : GqlQuery<DeviceListQuery.Data>("DeviceListQuery", Data::class.java) {
    class Data(@JvmField val data: DeviceList?) : GqlData

    class DeviceList(@JvmField val items: List<DeviceItem>?)

    @JsonAdapter(ItemAdapter::class)
    abstract class DeviceItem {
        /**
         * The fields are private and read only through the accessors below; the JSON deserializer
         * fills them.
         */
        private val sn: String? = null
        private val iconUrl: String? = null
        private val type: String? = null
        private val name: String? = null
        private val selected: Boolean = false
        private val admin: Boolean = false

        fun serial() = sn
        fun iconUrl() = iconUrl
        fun type(): PrinterTypeEnum = PrinterTypeEnum.safeValueOf(type)
        fun name() = name
        fun isSelected() = selected
        fun isAdmin() = admin
    }

    /** A printer connected through a USB box, with its state. */
    class UsbDevice : DeviceItem() {
        @JvmField
        val state: String? = null
    }

    /** An EC printer, with its state. */
    class EcDevice : DeviceItem() {
        @JvmField
        val state: String? = null
    }

    class OtherDevice : DeviceItem()

    class ItemAdapter : JsonDeserializer<DeviceItem> {
        /**
         * Picks the class from __typename: "UsbDevice" and "EcDevice" map to their classes, and
         * any other value, or no __typename at all, gives OtherDevice, which has no state field.
         * An element that is not a JSON object makes asJsonObject throw.
         */
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DeviceItem =
            context.deserialize(json, when (json.asJsonObject.get("__typename")?.asString) {
                "UsbDevice" -> UsbDevice::class.java
                "EcDevice" -> EcDevice::class.java
                else -> OtherDevice::class.java
            })
    }

    class Builder {
        fun build() = DeviceListQuery()
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
