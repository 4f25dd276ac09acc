package app.print.main.callback

import androidx.lifecycle.Observer
import com.pelmebex.base.bean.PrintEventBean
import com.velbedex.ecprint.activity.LoginAct

/** Shows the login screen's loading dialog for event -5 and hides it for any other event. */
class EventObserver(private val act: LoginAct) : Observer<PrintEventBean> {
    override fun onChanged(value: PrintEventBean) {
        if (value.eventTag == -5) {
            act.showLoadingDialog()
            act.setLoadingText(value.loadText)
        } else {
            act.hideLoadingDialog()
            value.errorMsg?.let { act.tip(it) }
        }
    }
}
