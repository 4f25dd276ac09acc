/*
 * Declares the GraphQL user query, with featureKey as its only variable, and the types its reply
 * is read into. The user's devices list holds several kinds of device. Device therefore carries a
 * JsonAdapter, and DeviceAdapter reads __typename and hands each object back to Gson as
 * PrinterDevice, OnlinePrinter or AsDevice. Device keeps its fields private behind accessor
 * functions, and the raw type and print order strings become enums only when they are read.
 */
package modules.graphql.device

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery
import com.velbedex.ec.type.PrinterTypeEnum
import com.velbedex.print.type.PrintOrderEnum
import java.lang.reflect.Type

/**
 * The signed-in user with the member config and the bound printers; a LAN printer comes as a
 * PrinterDevice with its address.
 */
class UserDeviceQuery(featureKey: String?) :
    GqlQuery<UserDeviceQuery.Data>("UserDeviceQuery", Data::class.java, "featureKey" to featureKey) {
    data class Data(val memberConfig: MemberConfig?, val user: User?) : GqlData

    data class MemberConfig(
        val baseMemberImg: String?, val preschoolMemberImg: String?, val schoolMemberImg: String?,
        val useWpsConvert: Boolean?,
        val featureSettings: String?,
    )

    data class User(
        val avatar: String?, val mobile: String?, val name: String?, val sn: String?, val region: Region?,
        val vip: Boolean?, val preVip: Boolean?, val svip: Boolean?, val subscribed: Boolean?,
        val bindWechat: Boolean?, val weChatSubscribed: Boolean?, val hasReadFilePermission: Boolean?,
        val userDeleteRecordSn: String?, val profile: Profile?, val devices: List<Device>?,
    )

    data class Region(val province: Area?, val city: Area?)

    data class Area(val name: String?)

    data class Profile(val stage: Stage?, val svipInfo: MemberInfo?, val vipInfo: MemberInfo?, val birthday: String?)

    data class Stage(val sn: String?, val name: String?, val rootKey: String?, val parent: Parent, val resourceStageId: String?)

    data class Parent(val name: String?)

    data class MemberInfo(val expiresAt: String?)

    /**
     * A plain class whose private nullable fields are set from the JSON, so a missing key reads
     * back as null through the accessors.
     */
    class Capability {
        private val supportsDuplex: Boolean? = null
        private val supportsColor: Boolean? = null

        fun supportsDuplex() = supportsDuplex
        fun supportsColor() = supportsColor
    }

    /** A bound printer; its __typename picks the kind. */
    @JsonAdapter(DeviceAdapter::class)
    abstract class Device {
        private val sn: String? = null
        private val type: String? = null
        /**
         * name, auditFree, admin and selected start with non-null defaults, while the other fields
         * start as null.
         */
        private val name: String = ""
        private val model: String? = null
        private val auditFree: Boolean = false
        private val admin: Boolean = false
        private val state: String? = null
        private val iconUrl: String? = null
        private val defaultPrintColor: String? = null
        private val printOrder: String? = null
        private val printerModelName: String? = null
        private val monoPrinter: Boolean? = null
        private val selected: Boolean = false
        private val capability: Capability? = null

        fun sn() = sn
        /**
         * Each call maps the raw string through PrinterTypeEnum.safeValueOf, passing a missing
         * type on as null, and the result is declared non-null.
         */
        fun type(): PrinterTypeEnum = PrinterTypeEnum.safeValueOf(type)
        fun name() = name
        fun model() = model
        fun auditFree() = auditFree
        fun admin() = admin
        fun state() = state
        fun iconUrl() = iconUrl
        fun defaultPrintColor() = defaultPrintColor
        /**
         * printOrder also goes through safeValueOf even when it is null.
         */
        fun printOrder(): PrintOrderEnum = PrintOrderEnum.safeValueOf(printOrder)
        fun printerModelName() = printerModelName
        fun monoPrinter() = monoPrinter
        fun selected() = selected
        fun capability() = capability
    }

    /** A LAN printer with its address. */
    class PrinterDevice : Device() {
        /**
         * The address fields are public and exist only on this kind, so reaching them needs a cast
         * from Device.
         */
        val ip: String? = null
        val protocol: String? = null
        val rp: String? = null
    }

    class OnlinePrinter : Device() {
        val supportScan: Boolean? = null
    }

    /** A device of another kind. */
    class AsDevice : Device()

    class DeviceAdapter : JsonDeserializer<Device> {
        /**
         * A missing or unrecognised __typename falls to AsDevice, so such entries still read the
         * common Device fields. The match is exact and case-sensitive.
         */
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Device =
            context.deserialize(json, when (json.asJsonObject.get("__typename")?.asString) {
                "PrinterDevice" -> PrinterDevice::class.java
                "OnlinePrinter" -> OnlinePrinter::class.java
                else -> AsDevice::class.java
            })
    }

    class Builder {
        var featureKey: String? = null
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
