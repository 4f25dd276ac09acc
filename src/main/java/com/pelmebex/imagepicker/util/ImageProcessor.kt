package com.pelmebex.imagepicker.util

import android.content.Context

/** The picker's image work; its messages go to the app's toaster. */
class ImageProcessor private constructor(val context: Context) {
    var toaster: IToaster? = null
        private set

    fun setIToaster(toaster: IToaster) {
        this.toaster = toaster
    }

    interface IToaster {
        fun showMessage(msg: String)

        fun showMessageRes(resId: Int)
    }

    companion object {
        private var processor: ImageProcessor? = null

        @JvmStatic
        @Synchronized
        fun get(context: Context): ImageProcessor =
            processor ?: ImageProcessor(context.applicationContext).also { processor = it }
    }
}
