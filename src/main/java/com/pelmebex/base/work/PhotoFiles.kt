package com.pelmebex.base.work

import android.graphics.Bitmap
import lib.app.utils.config.Configurator
import java.io.File
import java.io.FileOutputStream

/** Writes the bitmap to the app's cache as the named file (JPEG for "jpg", else PNG) and gives its path. */
fun coverBitmap2Local(bitmap: Bitmap, format: String, name: String): String {
    val context = Configurator.getConfig().applicationContext
    val file = File(context.externalCacheDir ?: context.cacheDir, name)
    FileOutputStream(file).use {
        bitmap.compress(if (format == "jpg") Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG, 95, it)
    }
    return file.absolutePath
}
