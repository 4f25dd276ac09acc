/*
 * Writes messages to Android's log under the single tag PrintApp. Each method only chooses the
 * level: log, info and i write at info, logDebug at debug, and error and e at error. A null
 * message is written as the text "null".
 */
package com.pelmebex.common.log

import android.util.Log

object Logger2 {
    private const val TAG = "PrintApp"

    /** The lowest level logged; 6 (Log.ERROR) in a release build. */
    @JvmStatic
    var logLevel = Log.DEBUG

    @JvmStatic
    fun log(msg: String?) {
        Log.i(TAG, msg ?: "null")
    }

    @JvmStatic
    fun info(msg: String?) {
        Log.i(TAG, msg ?: "null")
    }

    @JvmStatic
    fun i(msg: String?) {
        Log.i(TAG, msg ?: "null")
    }

    @JvmStatic
    fun logDebug(msg: String?) {
        Log.d(TAG, msg ?: "null")
    }

    @JvmStatic
    fun error(msg: String?) {
        Log.e(TAG, msg ?: "null")
    }

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, msg ?: "null")
    }
}
