package lib.shared.utils.handler

import android.os.Handler
import lib.app.utils.handler.MainHandler

/** The main thread's handler, for work that must end on it. */
object ThreadUtils {
    @JvmStatic
    fun getHandler(): Handler = MainHandler.getHandler()
}
