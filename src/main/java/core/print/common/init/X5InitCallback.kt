/*
 * Logs both stages of X5 start-up; the view stage sets AppHelper.x5Initialized even when isX5 is
 * false.
 */
package core.print.common.init

import com.pelmebex.common.log.Logger2
import com.tencent.smtt.sdk.QbSdk

/** Records when the X5 web core has started. */
class X5InitCallback : QbSdk.PreInitCallback {
    override fun onCoreInitFinished() {
        Logger2.log("X5 core init finished")
    }

    override fun onViewInitFinished(isX5: Boolean) {
        AppHelper.x5Initialized = true
        Logger2.log("X5 view init finished, x5=$isX5")
    }
}
