package app.core.base.initialize

import app.common.net.observer.ApiObserver
import com.pelmebex.base.work.AppLogTask

/** Applies the app-log setting once the back end has answered; a failure keeps the stored one. */
class InitializeObserver : ApiObserver<Boolean>() {
    override fun onSuccess(t: Boolean) {
        AppLogTask.get().initLog()
    }

    override fun onError(ex: Throwable?, message: String?) {}

    override fun getTag(): String = "MainAct appLog"
}
