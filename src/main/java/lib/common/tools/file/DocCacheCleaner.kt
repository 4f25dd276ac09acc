package lib.common.tools.file

import java.io.File

/** Removes the app's cached copies of documents. */
class DocCacheCleaner private constructor() {
    /** Deletes the file at the path, if there is one. */
    fun delete(path: String?) {
        if (!path.isNullOrEmpty()) File(path).delete()
    }

    companion object {
        @JvmStatic
        val instance = DocCacheCleaner()
    }
}
