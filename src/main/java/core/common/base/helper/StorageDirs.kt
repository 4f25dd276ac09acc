package core.common.base.helper

import lib.app.utils.config.Configurator
import java.io.File

/** The folders of the photo lists: per user and paper size, under the app's private files. */
object StorageDirs {
    private fun dir(vararg parts: String?): File {
        var file = File(Configurator.getConfig().applicationContext.filesDir, "photo")
        for (part in parts) file = File(file, part ?: "")
        return file.apply { mkdirs() }
    }

    /** The copies of the picked pictures that edits start from. */
    @JvmStatic
    fun getSourceCloneDir(userSn: String?, sizeType: String?): File = dir(userSn, sizeType, "source")

    /** The pictures as they will print. */
    @JvmStatic
    fun getPrintCacheDir(userSn: String?, sizeType: String?): File = dir(userSn, sizeType, "print")

    /** Where the camera screens save their shots. */
    @JvmStatic
    fun getCameraDir(): File = dir("camera")
}
