package app.feature.graphql

import app.feature.graphql.input.DeviceInput
import com.pelmebex.network.graphql.GqlMutation

/** Changes a printer's base settings (printing without the admin's review); answers the device. */
class BaseSetRequest(input: DeviceInput) :
    GqlMutation<DeviceSettingResult>("BaseSetRequest", DeviceSettingResult::class.java, "input" to input) {
    class Builder {
        lateinit var input: DeviceInput
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
