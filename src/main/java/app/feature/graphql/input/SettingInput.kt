/*
 * Unwraps fourteen optional Apollo Input settings into plain nullable fields when the object is
 * built. Each field keeps only its wrapper's value and drops the definedness flag, so a setting
 * passed as absent and one explicitly set to null both read as null here.
 */
package app.feature.graphql.input

import com.apollographql.apollo.api.Input

/** A device's settings to change; an undefined one is not sent. */
class SettingInput(
    marginFree: Input<Boolean>, auditFree: Input<Boolean>, quality: Input<String>, printOrder: Input<String>,
    defaultPrintColor: Input<String>, connectThrough: Input<String>, name: Input<String>, allowCopy: Input<Boolean>,
    passwordPrint: Input<Boolean>, autoDelete: Input<Boolean>, noDisturb: Input<Boolean>, duplex: Input<Boolean>,
    enabled: Input<Boolean>, mode: Input<String>,
) {
    /**
     * Java callers see boxed Boolean and String values that may be null, so unboxing a flag
     * without a null check throws.
     */
    @JvmField val marginFree: Boolean? = marginFree.value
    @JvmField val auditFree: Boolean? = auditFree.value
    @JvmField val quality: String? = quality.value
    @JvmField val printOrder: String? = printOrder.value
    @JvmField val defaultPrintColor: String? = defaultPrintColor.value
    @JvmField val connectThrough: String? = connectThrough.value
    @JvmField val name: String? = name.value
    @JvmField val allowCopy: Boolean? = allowCopy.value
    @JvmField val passwordPrint: Boolean? = passwordPrint.value
    @JvmField val autoDelete: Boolean? = autoDelete.value
    @JvmField val noDisturb: Boolean? = noDisturb.value
    @JvmField val duplex: Boolean? = duplex.value
    @JvmField val enabled: Boolean? = enabled.value
    @JvmField val mode: String? = mode.value
}
