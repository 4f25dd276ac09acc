package app.printer.ec.input

import com.apollographql.apollo.api.Input
import com.velbedex.ec.type.PrinterModelEnum
import com.velbedex.ec.type.PrinterTypeEnum

/**
 * The input of BindPrinterMutation: the printer's service sn (an EC printer's address, a device's
 * serial), the code the device gave, its type and model; undefined values are not sent.
 */
class BindPrinterInput(
    @JvmField val serviceSn: String, bindCode: Input<String>, serviceType: PrinterTypeEnum,
    model: Input<PrinterModelEnum>, extendInfo: Input<String>,
) {
    @JvmField val bindCode: String? = bindCode.value
    @JvmField val serviceType: String = serviceType.rawValue
    @JvmField val model: String? = model.value?.rawValue
    @JvmField val extendInfo: String? = extendInfo.value
}
