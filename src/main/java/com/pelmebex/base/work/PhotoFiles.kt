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

/**
 * The pictures saved where the printing screens read them: each bean whose picture is a web
 * address gets it downloaded to the cache as its edited file; call from a coroutine.
 */
suspend fun batchDownloadPicPrintBeanAndSaveToLocal(context: android.content.Context, list: List<com.pelmebex.datasql.bean.PicPrintBean>?): List<com.pelmebex.datasql.bean.PicPrintBean> =
    kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        list.orEmpty().onEach { bean ->
            val path = bean.editedPath
            if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
                val file = com.bumptech.glide.Glide.with(context).downloadOnly().load(path).submit().get()
                bean.editedPath = file.absolutePath
            }
        }
    }
