/*
 * Declares the older user query, selected when SessionUtils.useUserQuery is set. It has featureKey
 * as its only variable and reads the member config and the user with their bound devices. Device
 * holds only the fields every kind shares, and DeviceAdapter picks LocalPrinter, OnlinePrinter,
 * OfflinePrinter or AsDevice from __typename. Unlike UserDeviceQuery, each printer kind carries
 * its own state, icon, mono flag and capability, and a LAN printer comes as LocalPrinter.
 */
package modules.graphql.query

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery
import com.velbedex.ec.type.PrinterModelEnum
import com.velbedex.ec.type.PrinterTypeEnum
import com.velbedex.print.type.PrintOrderEnum
import java.lang.reflect.Type

/**
 * The signed-in user with the member config and the bound printers; a LAN printer comes as a
 * LocalPrinter (the older form of UserDeviceQuery).
 */
class UserQuery(featureKey: String?) :
    GqlQuery<UserQuery.Data>("UserQuery", Data::class.java, "featureKey" to featureKey) {
    data class Data(val memberConfig: MemberConfig?, val user: User?) : GqlData

    data class MemberConfig(
        val baseMemberImg: String?, val preschoolMemberImg: String?, val schoolMemberImg: String?,
        val aipaperImg: String?, val aiexerciseImg: String?, val planImg: String?, val featureSettings: String?,
    )

    data class User(
        val avatar: String?, val mobile: String?, val name: String?, val sn: String?, val region: Region?,
        val foreverMember: Boolean?, val vip: Boolean?, val preVip: Boolean?, val svip: Boolean?,
        val subscribed: Boolean?, val bindWechat: Boolean?, val weChatSubscribed: Boolean?,
        val hasReadFilePermission: Boolean?, val userDeleteRecordSn: String?, val profile: Profile?,
        val devices: List<Device>?,
    )

    data class Region(val province: Area?, val city: Area?)

    data class Area(val name: String?)

    data class Profile(val stage: Stage?, val svipInfo: MemberInfo?, val vipInfo: MemberInfo?, val birthday: String?)

    /**
     * Unlike UserDeviceQuery's Stage, this one adds rootName and allows parent to be null.
     */
    data class Stage(
        val sn: String?, val name: String?, val rootKey: String?, val rootName: String?, val parent: Parent?,
        val resourceStageId: String?,
    )

    data class Parent(val name: String?)

    data class MemberInfo(val expiresAt: String?)

    /**
     * A data class with public fields, unlike UserDeviceQuery's Capability with its private fields
     * and accessors.
     */
    data class Capability(val supportsDuplex: Boolean?, val supportsColor: Boolean?)

    /** A bound printer; its __typename picks the kind. */
    @JsonAdapter(DeviceAdapter::class)
    abstract class Device {
        private val sn: String? = null
        private val type: String? = null
        /**
         * name starts as null here, where UserDeviceQuery defaults it to an empty string.
         */
        private val name: String? = null
        private val model: String? = null
        private val defaultPrintColor: String? = null
        private val printOrder: String? = null
        private val printerModelName: String? = null
        private val admin: Boolean = false
        /**
         * selected is nullable, so callers must handle null as well as true and false.
         */
        private val selected: Boolean? = null

        fun sn() = sn
        /**
         * A missing type stays null instead of going through safeValueOf, and model() works the
         * same way, while printOrder() below always goes through safeValueOf.
         */
        fun type(): PrinterTypeEnum? = type?.let { PrinterTypeEnum.safeValueOf(it) }
        fun name() = name
        fun model(): PrinterModelEnum? = model?.let { PrinterModelEnum.safeValueOf(it) }
        fun defaultPrintColor() = defaultPrintColor
        fun printOrder(): PrintOrderEnum = PrintOrderEnum.safeValueOf(printOrder)
        fun printerModelName() = printerModelName
        fun admin() = admin
        fun selected() = selected
    }

    /**
     * The LAN printer's address (ip, protocol, rp) is read together with its state and capability.
     */
    class LocalPrinter : Device() {
        val ip: String? = null
        val protocol: String? = null
        val rp: String? = null
        val state: String? = null
        val iconUrl: String? = null
        val monoPrinter: Boolean? = null
        val capability: Capability? = null
    }

    class OnlinePrinter : Device() {
        val supportScan: Boolean? = null
        val state: String? = null
        val iconUrl: String? = null
        val monoPrinter: Boolean? = null
        val capability: Capability? = null
    }

    class OfflinePrinter : Device() {
        val state: String? = null
        val iconUrl: String? = null
        val monoPrinter: Boolean? = null
        val capability: Capability? = null
    }

    /** A device of another kind. */
    class AsDevice : Device()

    class DeviceAdapter : JsonDeserializer<Device> {
        /**
         * An unknown or missing __typename gives AsDevice, which has only the shared fields. The
         * names must match exactly, including case.
         */
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Device =
            context.deserialize(json, when (json.asJsonObject.get("__typename")?.asString) {
                "LocalPrinter" -> LocalPrinter::class.java
                "OnlinePrinter" -> OnlinePrinter::class.java
                "OfflinePrinter" -> OfflinePrinter::class.java
                else -> AsDevice::class.java
            })
    }

    /**
     * Holds featureKey as a mutable public field; the query itself receives featureKey through its
     * constructor.
     */
    class Builder {
        var featureKey: String? = null
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
