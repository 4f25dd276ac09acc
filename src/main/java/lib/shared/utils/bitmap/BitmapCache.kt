package lib.shared.utils.bitmap

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/** Writes the app's bitmaps to files and clears the folders they are kept in. */
class BitmapCache private constructor() {

    /** Deletes the files in the folder (not the folder itself). */
    fun clear(dirPath: String) {
        File(dirPath).listFiles()?.forEach { if (it.isFile) it.delete() else it.deleteRecursively() }
    }

    /** The files in the folder, or null when it cannot be listed. */
    fun listFiles(dirPath: String): List<File>? = File(dirPath).listFiles()?.filter { it.isFile }

    /** Writes the bitmap as a JPEG to the path, making its folder if missing. */
    fun saveBitmap(path: String, bitmap: Bitmap) {
        val file = File(path)
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
    }

    /** Writes the bitmap as a JPEG named name in the folder. */
    fun save(dir: File, name: String, bitmap: Bitmap) {
        saveBitmap(File(dir, name).absolutePath, bitmap)
    }

    companion object {
        private val instance = BitmapCache()

        @JvmStatic
        fun getInstance(): BitmapCache = instance
    }

    /** The app's own folder on the shared storage. */
    fun getExternalStoragePrivate(): String {
        val context = lib.app.utils.config.Configurator.getConfig().applicationContext
        return (context.getExternalFilesDir(null) ?: context.filesDir).absolutePath
    }

    /** Copies the file at the path to the destination. */
    fun copyFile(path: String, dest: File) {
        File(path).copyTo(dest, overwrite = true)
    }
}
