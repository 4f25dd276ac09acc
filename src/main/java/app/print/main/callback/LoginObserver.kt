package app.print.main.callback

import androidx.lifecycle.Observer
import com.velbedex.ecprint.activity.LoginAct
import com.velbedex.ecprint.bean.LoginResultBean

/** Leaves the login screen after a successful login, or shows why the login failed. */
class LoginObserver(private val act: LoginAct) : Observer<LoginResultBean> {
    override fun onChanged(value: LoginResultBean) {
        act.hideLoadingDialog()
        act.mDataBind.loginWechat = false
        if (value.isSuccess) {
            LoginAct.finishOrOpenMain(act)
        } else if (!value.errorMsg.isNullOrEmpty()) {
            act.tip(value.errorMsg)
        }
    }
}
