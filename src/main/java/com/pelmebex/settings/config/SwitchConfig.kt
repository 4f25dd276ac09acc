package com.pelmebex.settings.config

import core.print.base.prefs.PreferenceUtil

/** The user's on/off settings switches (error_switch_type, error_switch_importance ...): off until stored. */
object SwitchConfig {
    @JvmStatic
    fun isEnabled(key: String): Boolean = PreferenceUtil.getBooleanFalse(key)
}
