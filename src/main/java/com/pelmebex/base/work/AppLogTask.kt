package com.pelmebex.base.work

import com.pelmebex.common.log.Logger2
import core.print.base.prefs.PreferenceUtil
import lib.app.utils.config.Configurator
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app log: event, printer (ipp) and state lines. Every line goes to the logcat; while the back
 * end has the log open ("app_log_open", read by initLog) it is also kept in files/app_log.txt.
 */
class AppLogTask private constructor() {
    @Volatile
    private var open = false

    /** Reads whether the log is to be kept. */
    fun initLog() {
        open = PreferenceUtil.getBooleanFalse("app_log_open")
    }

    fun pushEventLog(tag: String, msg: String?) = write("event", tag, msg)

    fun ippLog(tag: String, msg: String?) = write("ipp", tag, msg)

    /** A line of the pre-print printer check; upload marks one worth sending with a report. */
    fun ippLog4Print(tag: String, msg: String?, upload: Boolean = false) = write("ipp", tag, msg)

    fun stateLog(tag: String, msg: String?) = write("state", tag, msg)

    @Synchronized
    private fun write(kind: String, tag: String, msg: String?) {
        Logger2.log("[$kind] $tag: $msg")
        if (!open) return
        try {
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())
            File(Configurator.getConfig().applicationContext.filesDir, "app_log.txt")
                .appendText("$time [$kind] $tag: $msg\n")
        } catch (e: Exception) {
            Logger2.e("AppLogTask write " + e.message)
        }
    }

    /** A line of the printer search; errorTrack marks the end of a search without a result. */
    fun searchLog(tag: String, msg: String?, upload: Boolean = false, errorTrack: Boolean = false) =
        write("search", tag, msg)

    /** A line of the printer bind; errorTrack marks a bind that ended without a printer. */
    fun bindLog(tag: String, msg: String?, upload: Boolean = false, errorTrack: Boolean = false) =
        write("bind", tag, msg)

    companion object {
        private val task = AppLogTask()

        @JvmStatic
        fun get() = task
    }
}
