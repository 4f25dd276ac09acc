package app.feature.graphql

import app.feature.graphql.input.DeviceInput
import com.pelmebex.network.graphql.GqlMutation

/** Changes a printer's print settings (printing without margins); answers the device. */
class PrintSetRequest(input: DeviceInput) :
    GqlMutation<DeviceSettingResult>("PrintSetRequest", DeviceSettingResult::class.java, "input" to input) {
    class Builder {
        lateinit var input: DeviceInput
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
