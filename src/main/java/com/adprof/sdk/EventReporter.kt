package com.adprof.sdk

import com.pelmebex.base.work.AppLogTask

/** Reports the app's business events (an order made) to its event log. */
object EventReporter {
    @JvmStatic
    fun reportOrder(orderSn: String?, operateType: String?) {
        AppLogTask.get().pushEventLog("EventReporter", "order $orderSn ${operateType ?: ""}")
    }
}
