package com.adprof.sdk

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/** Writes pictures to files: JPEG, or PNG for a path ending in .png. */
class ImageSaver private constructor() {
    fun save(path: String, bitmap: Bitmap) {
        File(path).parentFile?.mkdirs()
        FileOutputStream(path).use {
            bitmap.compress(if (path.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 95, it)
        }
    }

    companion object {
        private val saver = ImageSaver()

        @JvmStatic
        fun getInstance() = saver
    }
}
