package app.platform.device.environment

import android.content.Context
import core.print.base.prefs.PreferenceUtil

/**
 * Whether the printer name filter of the search is off: switched off in the debug settings
 * ("printer_filter_disabled") or for this user by the back end ("printer_filter_overridden").
 */
object PrinterFilterState {
    @JvmStatic
    fun isFilterDisabled(context: Context?): Boolean = PreferenceUtil.getBooleanFalse("printer_filter_disabled")

    @JvmStatic
    fun isFilterOverridden(context: Context?): Boolean = PreferenceUtil.getBooleanFalse("printer_filter_overridden")
}
