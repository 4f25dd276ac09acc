package core.print.graphql

import app.printer.ec.input.BindPrinterInput
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Binds a printer to the user by its service sn; the answer is the printer bound, with its state. */
class BindPrinterMutation(input: BindPrinterInput?) :
    GqlMutation<BindPrinterMutation.Data>("BindPrinterMutation", Data::class.java, "input" to input) {
    class Data(@JvmField val data: Payload?) : GqlData

    class Payload(@JvmField val printer: PrinterInfo?)

    class PrinterInfo(@JvmField val sn: String?, @JvmField val state: String?)

    class Builder {
        @JvmField
        var input: BindPrinterInput? = null

        fun build() = BindPrinterMutation(input)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
