package lib.shared.core.util

import lib.app.utils.config.Configurator
import java.io.File

/** The copy screens' folders, per user under the app's private files (copy/USER/...). */
object PathUtils {
    private fun dir(vararg parts: String?): File {
        var file = File(Configurator.getConfig().applicationContext.filesDir, "copy")
        for (part in parts) file = File(file, part ?: "")
        return file.apply { mkdirs() }
    }

    /** The user's copy folder (the one FileUtils.getUserCopyDir names). */
    @JvmStatic
    fun getUserDir(userSn: String?): File = dir(userSn)

    /** Where a one-sided copy page is composed. */
    @JvmStatic
    fun getComposeDir(userSn: String?): File = dir(userSn, "compose")

    /** Where the user's picked or shot originals are kept (the copies the edits start from). */
    @JvmStatic
    fun getOriginDir(userSn: String?): File = dir(userSn, "origin")

    /** Where the camera writes its shots before they are cut to the document. */
    @JvmStatic
    fun getTempDir(): File = dir("temp")
}
