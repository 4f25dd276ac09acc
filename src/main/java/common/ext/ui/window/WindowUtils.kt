/*
 * Replaces a window's background drawable with one solid color given as an ARGB int.
 */
package common.ext.ui.window

import android.graphics.drawable.ColorDrawable
import android.view.Window

/** Window helpers of the dialogs. */
object WindowUtils {
    @JvmStatic
    fun setWindowBackground(color: Int, window: Window) {
        window.setBackgroundDrawable(ColorDrawable(color))
    }
}
