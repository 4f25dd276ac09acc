package mango.app.common.file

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

    companion object {
        private val instance = FileManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
