package com.pelmebex.base.file

import java.io.File
import java.io.InputStream

/** Moves and writes files into the app's folders. */
class FileMover private constructor() {
    /** Moves the file at path to the target, copying it where a rename cannot. */
    fun moveFile(path: String, target: File) {
        val source = File(path)
        if (!source.renameTo(target)) {
            source.copyTo(target, overwrite = true)
            source.delete()
        }
    }

    /** Writes the stream into dir/name and closes it. */
    fun writeStream(dir: File, name: String, input: InputStream) {
        dir.mkdirs()
        input.use { stream -> File(dir, name).outputStream().use { stream.copyTo(it) } }
    }

    companion object {
        private val instance = FileMover()

        @JvmStatic
        fun getInstance() = instance
    }
}
