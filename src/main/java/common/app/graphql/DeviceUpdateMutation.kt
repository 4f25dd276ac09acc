package common.app.graphql

import app.feature.graphql.DeviceSettingResult
import app.feature.graphql.input.DeviceInput
import com.pelmebex.network.graphql.GqlMutation

/** Changes what a printer's box or stick keeps on the device itself (its name ...); answers the device. */
class DeviceUpdateMutation(input: DeviceInput) :
    GqlMutation<DeviceSettingResult>("DeviceUpdateMutation", DeviceSettingResult::class.java, "input" to input) {
    class Builder {
        lateinit var input: DeviceInput
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
