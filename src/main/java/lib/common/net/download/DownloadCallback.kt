package lib.common.net.download

import java.io.File

/** Told when a download starts and ends, and then of the ready file or the failure. */
interface DownloadCallback {
    fun onDownloadStart(downloadInfo: DownloadInfo)

    fun onDownloadEnd(downloadInfo: DownloadInfo)

    fun onError(t: Throwable)

    fun onFileReady(localFile: File)
}
