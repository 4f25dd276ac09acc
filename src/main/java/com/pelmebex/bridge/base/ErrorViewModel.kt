package com.pelmebex.bridge.base

import android.app.Application
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import com.pelmebex.base.work.AppLogTask
import io.reactivex.disposables.Disposable

/** The newer view models' base: the application, its strings, the last request (disposed with it) and an error log. */
open class ErrorViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField
    var observerLog: Disposable? = null

    fun application(): Application = getApplication()

    fun getString(@StringRes resId: Int): String = application().getString(resId)

    /** Logs a failed request with its cause. */
    fun reportErrorLog(tag: String, throwable: Throwable) {
        AppLogTask.get().pushEventLog(tag, throwable.toString())
    }

    override fun onCleared() {
        observerLog?.dispose()
        super.onCleared()
    }
}
