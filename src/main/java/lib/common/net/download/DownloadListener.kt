package lib.common.net.download

import java.io.File

/** Told where a downloaded file was written, or why the download failed. */
abstract class DownloadListener {
    abstract fun downSuccess(file: File)

    abstract fun downError(e: Throwable?)
}
