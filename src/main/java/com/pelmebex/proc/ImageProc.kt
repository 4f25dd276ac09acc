package com.pelmebex.proc

import android.content.Context

/** The app's image processing; the detector is prepared once at start-up. */
object ImageProc {
    @Volatile
    var detectorContext: Context? = null
        private set

    @JvmStatic
    fun buildImageDetector(context: Context) {
        detectorContext = context.applicationContext
    }
}
