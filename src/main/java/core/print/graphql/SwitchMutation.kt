package core.print.graphql

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation
import core.print.graphql.input.MaintenanceInput

/** Sends a maintenance command (here: the status switch) to a printer; the answer says whether it went through. */
class SwitchMutation(input: MaintenanceInput?) :
    GqlMutation<SwitchMutation.Data>("SwitchMutation", Data::class.java, "input" to input) {
    class Data(@JvmField val data: Payload?) : GqlData

    class Payload(@JvmField val result: Result?)

    class Result(@JvmField val success: Boolean?)

    class Builder {
        @JvmField
        var input: MaintenanceInput? = null
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
