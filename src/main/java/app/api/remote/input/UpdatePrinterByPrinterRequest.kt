package app.api.remote.input

import com.apollographql.apollo.api.Input
import com.velbedex.ec.type.CommandActionEnum
import com.velbedex.ec.type.MaintenanceActionEnum

/** The input of the printer updates: the printer's sn and what to change; undefined values are not sent. */
class UpdatePrinterByPrinterRequest(
    @JvmField val sn: String, attributes: Input<PrinterAttributesInput>, maintenanceAction: Input<MaintenanceActionEnum>,
    commandAction: Input<CommandActionEnum>, modelType: Input<String>, model: Input<String>,
) {
    @JvmField val attributes: PrinterAttributesInput? = attributes.value
    @JvmField val maintenanceAction: String? = maintenanceAction.value?.value
    @JvmField val commandAction: String? = commandAction.value?.value
    @JvmField val modelType: String? = modelType.value
    @JvmField val model: String? = model.value
}
