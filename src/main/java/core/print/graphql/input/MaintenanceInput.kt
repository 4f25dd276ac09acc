package core.print.graphql.input

import com.apollographql.apollo.api.Input
import com.velbedex.ec.type.CommandActionEnum
import com.velbedex.ec.type.MaintenanceActionEnum

/** The input of SwitchMutation: the printer's sn and what to change; undefined values are not sent. */
class MaintenanceInput(
    @JvmField val sn: String, status: Input<PrinterStatus>, action: Input<MaintenanceActionEnum>,
    command: Input<CommandActionEnum>, message: Input<String>, usesn: Input<String>,
) {
    @JvmField val status: PrinterStatus? = status.value
    @JvmField val action: String? = action.value?.value
    @JvmField val command: String? = command.value?.value
    @JvmField val message: String? = message.value
    @JvmField val usesn: String? = usesn.value
}
