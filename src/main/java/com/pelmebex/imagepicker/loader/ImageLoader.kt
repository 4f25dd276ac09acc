package com.pelmebex.imagepicker.loader

import android.app.Activity
import android.widget.ImageView

/** How the picker shows an image file. */
interface ImageLoader {
    fun displayImage(activity: Activity, path: String?, imageView: ImageView, width: Int, height: Int)
}
