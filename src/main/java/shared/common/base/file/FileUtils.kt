package shared.common.base.file

import com.pelmebex.base.file.DocTempDir
import lib.shared.core.util.PathUtils
import java.io.File

/** The app's per-user folders under its private files. */
object FileUtils {
    /** The folder of the user's copies (ID copy pages and their pictures), made if missing. */
    @JvmStatic
    fun getUserCopyDir(userSn: String?): File = PathUtils.getUserDir(userSn)

    /** The folder of the user's converted and downloaded documents, made if missing. */
    @JvmStatic
    fun getUserDocDir(userSn: String?): File = File(DocTempDir.getDir(userSn))

    /** The files in a folder given from the shared storage's root (e.g. "Download/QQMail"); null if it cannot be listed. */
    @JvmStatic
    fun listFiles(path: String): Array<File>? =
        File(android.os.Environment.getExternalStorageDirectory(), path).listFiles()
}
