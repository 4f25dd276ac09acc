package app.core.login.observer

import app.common.net.observer.ApiObserver
import com.pelmebex.common.log.Logger2

/** Logs the channel that the main screen looked up; a failure only leaves a log line. */
class ChannelObserver : ApiObserver<String>() {
    override fun onSuccess(t: String) {
        Logger2.log("channel: $t")
    }

    override fun onError(ex: Throwable?, message: String?) {
        Logger2.log("channel query failed: $message")
    }

    override fun getTag(): String = "MainAct channel"
}
