package shared.core.infra.config

import lib.app.utils.config.Configurator

/** The app-wide configuration (its application context). */
fun getConfig(): Configurator = Configurator.getConfig()
