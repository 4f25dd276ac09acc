package app.common.base.util

import android.content.Context
import core.print.base.prefs.PreferenceUtil

/** The share-with-friends campaign ("fission"): on only while the app's setting says so. */
object FissionUtils {
    const val KEY_FISSION_OPEN = "fission_open"

    @JvmStatic
    fun isFissionOpen(context: Context?): Boolean = PreferenceUtil.getBooleanFalse(KEY_FISSION_OPEN)
}
