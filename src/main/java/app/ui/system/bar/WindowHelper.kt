/*
 * Colours a window's status bar; the translucent flag is cleared and bar backgrounds are switched
 * on first, since statusBarColor only shows with both.
 */
package app.ui.system.bar

import android.view.Window
import android.view.WindowManager

/** System bar colours of a window. */
object WindowHelper {
    @JvmStatic
    fun setStatusBarColor(color: Int, window: Window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }
}
