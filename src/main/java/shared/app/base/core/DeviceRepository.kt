package shared.app.base.core

/** The user's devices, one store for the app. */
class DeviceRepository private constructor() {
    companion object {
        private val instance = DeviceRepository()

        @JvmStatic
        fun getDefault() = instance
    }
}
