package app.event.bus.util

import androidx.lifecycle.MutableLiveData
import com.pelmebex.base.bus.EventBus

object BusUtils {
    /** The app bus's channel of the key; expression names the call in the failure message. */
    @JvmStatic
    fun <T> with(key: String, type: Class<T>, expression: String): MutableLiveData<T> =
        requireNotNull(EventBus.getDefault().with(key, type)) { expression }
}
