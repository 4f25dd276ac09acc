package app.core.base.wps

/** When the WPS export was last asked for: it is not started again within convertInterval. */
class ConvertManager private constructor() {
    var lastConvertTime = 0L

    val convertInterval = 2000L

    companion object {
        private val instance = ConvertManager()

        @JvmStatic
        fun getInstance(): ConvertManager = instance
    }
}
