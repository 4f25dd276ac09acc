/*
 * Casts the activity's generated component to its injector and injects the activity, guarded by
 * the activity's injected flag.
 */
package app.feature.login.act

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import com.pelmebex.login.act.Hilt_ReceiveFileAct
import com.pelmebex.login.act.ReceiveFileAct
import com.pelmebex.login.act.ReceiveFileAct_GeneratedInjector

/** Injects the share target once its context is available, the first time only. */
class ReceiveFileContextListener(private val act: Hilt_ReceiveFileAct<*>) : OnContextAvailableListener {
    override fun onContextAvailable(context: Context) {
        if (!act.injected) {
            // The flag is set before injecting, so if injection throws, no later callback retries
            // it.
            act.injected = true
            (act.generatedComponent() as ReceiveFileAct_GeneratedInjector).injectReceiveFileAct(act as ReceiveFileAct)
        }
    }
}
