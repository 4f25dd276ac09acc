/*
 * Builds the switch mutation with an UpdatePrinterByPrinterRequest as its input variable, and
 * reads the answer into Data, Result and Printer.
 */
package app.api.remote

import app.api.remote.input.UpdatePrinterByPrinterRequest
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Switches a printer on or off; answers whether it is now enabled. */
class UpdatePrinterSwitchMutation(ubp: UpdatePrinterByPrinterRequest) :
    GqlMutation<UpdatePrinterSwitchMutation.Data>("UpdatePrinterSwitchMutation", Data::class.java, "input" to ubp) {
    data class Data(val result: Result?) : GqlData

    data class Result(val printer: Printer?)

    /**
     * Here enabled is a non-null Boolean, while sn may be null.
     */
    data class Printer(val sn: String?, val enabled: Boolean)

    class Builder {
        lateinit var ubp: UpdatePrinterByPrinterRequest
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
