package app.print.main.callback

import androidx.lifecycle.Observer
import com.velbedex.ecprint.R
import com.velbedex.ecprint.activity.LoginAct
import com.velbedex.ecprint.bean.SendCodeBean

/** Starts the code button's countdown once a code is sent, or shows why it was not. */
class SendCodeObserver(private val act: LoginAct) : Observer<SendCodeBean> {
    override fun onChanged(value: SendCodeBean) {
        if (value.isSuccess) {
            if (value.isTiming) act.mDataBind.btnCode.startCountdown()
            act.tip(R.string.login_code_sent, false)
        } else {
            act.tip(value.errorMsg)
        }
    }
}
