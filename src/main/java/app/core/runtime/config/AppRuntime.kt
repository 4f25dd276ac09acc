package app.core.runtime.config

import lib.app.utils.config.Configurator

/** The running app's configuration (its application context). */
object AppRuntime {
    @JvmStatic
    val config: Configurator
        get() = Configurator.getConfig()
}
