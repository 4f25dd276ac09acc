/*
 * Copies the body to the file on whichever thread runs it. It reports start, end and then the
 * ready file, or a single onError if any of those steps throws.
 */
package lib.common.net.download

import okhttp3.ResponseBody
import java.io.File

/** Writes a downloaded body to the file, telling the callback. */
class DownloadTask(private val body: ResponseBody, private val file: File, private val callback: DownloadCallback) : Runnable {
    override fun run() {
        val info = DownloadInfo(file, body.contentLength())
        try {
            callback.onDownloadStart(info)
            file.parentFile?.mkdirs()
            // Both streams are closed even when the copy throws.
            body.byteStream().use { input ->
                file.outputStream().use { output -> info.written = input.copyTo(output) }
            }
            callback.onDownloadEnd(info)
            callback.onFileReady(file)
        } catch (e: Exception) {
            callback.onError(e)
        }
    }
}
