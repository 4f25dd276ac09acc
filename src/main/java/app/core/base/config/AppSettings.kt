package app.core.base.config

/** The app's settings holder, made once for the process. */
class AppSettings private constructor() {
    companion object {
        private val settings = AppSettings()

        @JvmStatic
        fun getDefault(): AppSettings? = settings
    }
}
