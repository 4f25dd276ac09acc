package app.core.base.doc

import com.pelmebex.base.user.UserSession
import shared.common.base.file.FileUtils
import java.io.File

/** Where documents made on the phone are kept. */
object DocFileManager {
    /** The folder of the user's converted documents. */
    @JvmStatic
    fun getDocTempParent(): File = FileUtils.getUserDocDir(UserSession.userSn)
}
