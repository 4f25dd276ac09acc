/*
 * Handles the answer to a WeChat bind request. A success replaces the session's user. Both
 * outcomes are posted as a new event bean on the shared bus channel.
 */
package app.print.main.subscriber

import app.common.net.observer.ApiObserver
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.bus.EventBus
import com.pelmebex.base.user.UserSession
import com.pelmebex.datasql.bean.UserBean
import com.velbedex.ecprint.viewmodel.LoginVm

/**
 * Reports a WeChat binding on the "setpersonal_observer" channel: 150 bound, 151 failed with
 * its message.
 */
class BindWechatObserver(private val vm: LoginVm) : ApiObserver<UserBean>() {
    override fun onSuccess(t: UserBean) {
        UserSession.user = t
        post(PrintEventBean().apply { eventTag = 150 })
    }

    override fun onError(ex: Throwable?, message: String?) {
        // Only a failure resets wechatHandled; a success leaves it as it was.
        vm.wechatHandled = false
        post(PrintEventBean().apply {
            eventTag = 151
            errorMsg = message
        })
    }

    private fun post(bean: PrintEventBean) {
        // Each post sends a fresh bean, so no field of an earlier event carries over.
        EventBus.getDefault().with("setpersonal_observer", PrintEventBean::class.java).value = bean
    }
}
