package com.pelmebex.base.bus

import androidx.lifecycle.MutableLiveData

/** The app's event bus: one live channel per key, which screens observe and view models post to. */
class EventBus private constructor() {
    private val channels = HashMap<String, MutableLiveData<Any>>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> with(key: String, type: Class<T>): MutableLiveData<T> =
        channels.getOrPut(key) { MutableLiveData() } as MutableLiveData<T>

    fun <T> getEvent(key: String, type: Class<T>): MutableLiveData<T> = with(key, type)

    @Synchronized
    fun remove(key: String) {
        channels.remove(key)
    }

    fun <T> getChannel(key: String, type: Class<T>): MutableLiveData<T> = with(key, type)

    fun removeChannel(key: String) {
        remove(key)
    }

    companion object {
        private val bus = EventBus()

        @JvmStatic
        fun getDefault() = bus
    }

    /** The channel under this key, as the device list names the call. */
    fun <T> observe(key: String, type: Class<T>): MutableLiveData<T> = with(key, type)
}
