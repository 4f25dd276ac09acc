package app.feature.login.act

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import com.pelmebex.login.act.Hilt_MainAct
import com.pelmebex.login.act.MainAct
import com.pelmebex.login.act.MainAct_GeneratedInjector

/** Injects the main screen once its context is available, the first time only. */
class MainContextListener(private val act: Hilt_MainAct<*>) : OnContextAvailableListener {
    override fun onContextAvailable(context: Context) {
        if (!act.injected) {
            act.injected = true
            (act.generatedComponent() as MainAct_GeneratedInjector).injectMainAct(act as MainAct)
        }
    }
}
