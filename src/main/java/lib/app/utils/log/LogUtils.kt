package lib.app.utils.log

import android.util.Log

object LogUtils {
    /** The lowest level logged; 6 (Log.ERROR) in a release build. */
    @JvmStatic
    var logLevel = Log.DEBUG

    @JvmStatic
    fun e(msg: String?) {
        Log.e("PrintApp", msg ?: "null")
    }
}
