/*
 * Holds a Handler on the main looper, created on first use.
 */
package com.pelmebex.common.thread

import android.os.Handler
import android.os.Looper

object ThreadUtil {
    /** The main thread's handler. */
    @JvmStatic
    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
}
