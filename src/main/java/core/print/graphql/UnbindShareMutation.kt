/*
 * Sends "UnbindShareMutation" with an input naming the printer and the users to stop sharing with;
 * the answer echoes the device, read as Data.unbindShare.device.sn, and each level of it may be
 * null.
 */
package core.print.graphql

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation
import core.print.graphql.input.PrintDeviceUnbindShareInfoMutation

/** Stops sharing a printer with the given users; answers the printer. */
class UnbindShareMutation(input: PrintDeviceUnbindShareInfoMutation?) :
    GqlMutation<UnbindShareMutation.Data>("UnbindShareMutation", Data::class.java, "input" to input) {
    class Data(@JvmField val unbindShare: UnbindShare?) : GqlData

    class UnbindShare(@JvmField val device: Device?)

    class Device(@JvmField val sn: String?)

    class Builder {
        @JvmField
        var input: PrintDeviceUnbindShareInfoMutation? = null
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
