package app.print.main.subscriber

import app.common.net.observer.ApiObserver
import com.pelmebex.base.user.UserSession
import com.pelmebex.datasql.bean.UserBean
import com.velbedex.ecprint.bean.LoginResultBean
import com.velbedex.ecprint.viewmodel.LoginVm

/** Stores the session of a successful login and reports the result to the login screen. */
class LoginSubscriber(private val vm: LoginVm) : ApiObserver<UserBean>() {
    override fun onSuccess(t: UserBean) {
        UserSession.authToken = t.authtoken
        UserSession.userSn = t.sn
        UserSession.user = t
        vm.loginLive.value = LoginResultBean(isSuccess = true)
    }

    override fun onError(ex: Throwable?, message: String?) {
        vm.wechatHandled = false
        vm.loginLive.value = LoginResultBean(errorMsg = message)
    }
}
