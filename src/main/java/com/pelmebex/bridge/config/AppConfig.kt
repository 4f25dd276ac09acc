package com.pelmebex.bridge.config

import lib.app.utils.config.Configurator

/** The app-wide configuration, as the bridge code names it. */
object AppConfig {
    @JvmStatic
    fun getConfig(): Configurator = Configurator.getConfig()
}
