package lib.common.net.download

import java.io.File

/** A download under way: the file it writes and how much of it is written. */
class DownloadInfo(val file: File, val total: Long) {
    var written: Long = 0
}
