/*
 * Holds one shared Handler that posts work to the main thread.
 */
package lib.app.utils.handler

import android.os.Handler
import android.os.Looper

object MainHandler {
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun getHandler(): Handler = handler
}
