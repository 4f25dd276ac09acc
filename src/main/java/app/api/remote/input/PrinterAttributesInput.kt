/*
 * Flattens the Input wrappers of a printer's settings into plain nullable fields, and
 * UpdatePrinterByPrinterRequest carries them as its attributes. Each field takes its wrapper's
 * value, so an absent Input gives null, and enum settings are stored as strings.
 */
package app.api.remote.input

import com.apollographql.apollo.api.Input
import com.velbedex.ec.type.DeviceConnectEnum
import com.velbedex.print.type.PrintOrderEnum
import com.velbedex.print.type.PrintQualityEnum

/** A printer's settings to change; an undefined one is not sent. */
class PrinterAttributesInput(
    name: Input<String>, auditFree: Input<Boolean>, marginFree: Input<Boolean>, printOrder: Input<PrintOrderEnum>,
    quality: Input<PrintQualityEnum>, duplex: Input<Boolean>, enabled: Input<Boolean>,
    connectThrough: Input<DeviceConnectEnum>, ip: Input<String>, mode: Input<String>, defaultPrintColor: Input<String>,
) {
    @JvmField val name: String? = name.value
    @JvmField val auditFree: Boolean? = auditFree.value
    @JvmField val marginFree: Boolean? = marginFree.value
    /**
     * Enums become strings: print order and quality use rawValue, and the connect mode below uses
     * the enum's value property.
     */
    @JvmField val printOrder: String? = printOrder.value?.rawValue
    @JvmField val quality: String? = quality.value?.rawValue
    @JvmField val duplex: Boolean? = duplex.value
    @JvmField val enabled: Boolean? = enabled.value
    @JvmField val connectThrough: String? = connectThrough.value?.value
    @JvmField val ip: String? = ip.value
    @JvmField val mode: String? = mode.value
    @JvmField val defaultPrintColor: String? = defaultPrintColor.value
}
