package com.pelmebex.base.glide

import android.content.Context
import com.pelmebex.imagepicker.ImagePicker

/** The image loader of the picture pickers a screen opens: the app's Glide loader, unless one is set. */
object ImageLoaderConfig {
    @JvmStatic
    fun with(context: Context) {
        val picker = ImagePicker.getInstance()
        if (picker.imageLoader == null) {
            picker.setImageLoader(GlideImageLoader.get())
        }
    }
}
