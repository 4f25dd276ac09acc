package lib.shared.utils.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import lib.app.utils.config.Configurator

/** Decodes the app's pictures from files and content URIs. */
class BitmapLoader private constructor() {

    /** The picture at the path, full size; null when it cannot be read. */
    fun load(path: String?): Bitmap? = decode(path, null)

    fun loadBitmap(path: String?): Bitmap? = load(path)

    /** The picture at the path, every sampleSize-th pixel. */
    fun decodeFile(path: String?, sampleSize: Int): Bitmap? =
        decode(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })

    /** The picture at the path, read through a stream of the file; null when there is none. */
    fun decode(path: String?, options: BitmapFactory.Options?): Bitmap? {
        if (path == null || !java.io.File(path).isFile) return null
        return java.io.FileInputStream(path).use { BitmapFactory.decodeStream(it, null, options) }
    }

    /** The picture behind the URI, every sampleSize-th pixel. */
    fun decodeUri(uri: Uri, sampleSize: Int): Bitmap? =
        Configurator.getConfig().applicationContext.contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sampleSize })
        }

    companion object {
        private val instance = BitmapLoader()

        @JvmStatic
        fun getDefault(): BitmapLoader = instance
    }
}
