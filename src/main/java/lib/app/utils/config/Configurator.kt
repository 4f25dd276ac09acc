package lib.app.utils.config

import android.content.Context
import core.print.common.init.AppHelper

/** The app-wide configuration: the application context. */
object Configurator {
    @JvmStatic
    fun getConfig(): Configurator = this

    val applicationContext: Context
        get() = AppHelper.INSTANCE!!.application
}
