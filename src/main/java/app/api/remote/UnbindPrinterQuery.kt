/*
 * Builds the unbind mutation with an UnbindPrinterInput as its input variable; the answer is read
 * into Data and Result, and the success flag may be null.
 */
package app.api.remote

import app.api.remote.input.UnbindPrinterInput
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Unbinds a printer from the user. */
class UnbindPrinterQuery(ubp: UnbindPrinterInput) :
    GqlMutation<UnbindPrinterQuery.Data>("UnbindPrinterQuery", Data::class.java, "input" to ubp) {
    data class Data(val result: Result?) : GqlData

    data class Result(val success: Boolean?)

    class Builder {
        lateinit var ubp: UnbindPrinterInput
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
