package mango.app.common.file

import android.graphics.Bitmap
import lib.app.utils.config.Configurator
import lib.shared.utils.bitmap.BitmapCache
import java.io.File

/** File chores of the document screens. */
class FileManager private constructor() {
    /** Deletes the file at the path; a missing path or file is left alone. */
    fun deleteFile(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }
        val file = File(path)
        return file.exists() && file.delete()
    }

    /** The app's private cache folder on external storage (the internal cache when there is none). */
    fun getExternalStoragePrivateCache(): File {
        val context = Configurator.getConfig().applicationContext
        return context.externalCacheDir ?: context.cacheDir
    }

    /** Writes what the stream holds to the file named name in the folder, and closes the stream. */
    fun writeExternalFile(dir: File, name: String, input: java.io.InputStream?) {
        input?.use { stream -> File(dir.apply { mkdirs() }, name).outputStream().use { stream.copyTo(it) } }
    }

    /** Writes the bitmap as a JPEG named name in the folder. */
    fun saveBitmap(dir: File, name: String, bitmap: Bitmap) {
        BitmapCache.getInstance().save(dir, name, bitmap)
    }

    companion object {
        private val instance = FileManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
