package core.print.common.init

import android.app.Application
import android.content.Context
import com.pelmebex.common.log.Logger2
import com.pelmebex.base.app.AppHost

/** Holds the running Application for start-up work and records whether start-up is running. */
class AppHelper(val application: Application) : AppHost {
    override val context: Context
        get() = application

    /** True while start-up work runs. */
    @Volatile
    private var initializing = false

    fun setInitializing(initializing: Boolean) {
        this.initializing = initializing
    }

    override fun handleRxError(error: Throwable) {
        Logger2.log("RxJava undeliverable error: $error")
    }

    companion object {
        @JvmField
        var INSTANCE: AppHelper? = null

        @JvmField
        var x5Initialized = false
    }
}
