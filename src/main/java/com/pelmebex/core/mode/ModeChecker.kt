package com.pelmebex.core.mode

import android.content.Context
import com.pelmebex.base.util.AppUtils

object ModeChecker {
    /** The app talks the current schema (payment orders "PaymentOrder/…"); the EC edition the older one. */
    @JvmStatic
    fun isNewVersion(context: Context): Boolean = AppUtils.isMainApp(context)
}
