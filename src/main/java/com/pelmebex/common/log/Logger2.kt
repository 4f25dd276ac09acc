package com.pelmebex.common.log

import android.util.Log

object Logger2 {
    private const val TAG = "PrintApp"

    @JvmStatic
    fun log(msg: String?) {
        Log.i(TAG, msg ?: "null")
    }

    @JvmStatic
    fun logDebug(msg: String?) {
        Log.d(TAG, msg ?: "null")
    }
}
