package lib.common.core.bus

import com.pelmebex.base.bus.EventBus

/** The app's event bus, as the stage picker names it: the same channels as EventBus. */
object MessageHub {
    @JvmStatic
    fun getDefault(): EventBus = EventBus.getDefault()
}
