package app.feature.graphql

import com.apollographql.apollo.api.Response
import com.pelmebex.network.graphql.GqlData

/** The answer of the device setting requests (BaseSetRequest, PrintSetRequest, DeviceUpdateMutation): the device as it now is. */
open class DeviceSettingResult(@JvmField val result: Result?) : GqlData {
    class Result(@JvmField val device: Device?)

    class Device(@JvmField val sn: String?, @JvmField val name: String?, @JvmField val auditFree: Boolean?, @JvmField val marginFree: Boolean?)

    companion object {
        @JvmStatic
        fun deviceOf(response: Response<out DeviceSettingResult>): Device? = response.data?.result?.device
    }
}
