/*
 * Turns Apollo Input wrappers into plain nullable fields: a defined Input keeps its value, an
 * absent one gives null, and enum inputs are stored in their string form.
 */
package core.print.graphql.input

import com.apollographql.apollo.api.Input
import com.velbedex.ec.type.DeviceConnectEnum
import com.velbedex.print.type.PrintOrderEnum
import com.velbedex.print.type.PrintQualityEnum

/** A printer's status fields to change; an undefined field is not sent. */
class PrinterStatus(
    status: Input<Boolean>, paper: Input<Boolean>, ink: Input<Boolean>, order: Input<PrintOrderEnum>,
    quality: Input<PrintQualityEnum>, duplex: Input<Boolean>, mode: Input<String>, enabled: Input<Boolean>,
    type: Input<DeviceConnectEnum>, color: Input<Boolean>, connected: Input<Boolean>, wireless: Input<Boolean>,
    firmware: Input<String>, extra: Input<DeviceExtra>,
) {
    @JvmField val status: Boolean? = status.value
    @JvmField val paper: Boolean? = paper.value
    @JvmField val ink: Boolean? = ink.value
    /**
     * Order and quality use the enums' rawValue, while type below uses its value property; both
     * give a String.
     */
    @JvmField val order: String? = order.value?.rawValue
    @JvmField val quality: String? = quality.value?.rawValue
    @JvmField val duplex: Boolean? = duplex.value
    @JvmField val mode: String? = mode.value
    @JvmField val enabled: Boolean? = enabled.value
    @JvmField val type: String? = type.value?.value
    @JvmField val color: Boolean? = color.value
    @JvmField val connected: Boolean? = connected.value
    @JvmField val wireless: Boolean? = wireless.value
    @JvmField val firmware: String? = firmware.value
    /**
     * extra is kept as a DeviceExtra object rather than being reduced to a string.
     */
    @JvmField val extra: DeviceExtra? = extra.value
}
