package app.feature.personal.observer

import app.common.net.observer.ApiObserver
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.user.UserSession
import com.pelmebex.datasql.bean.UserBean
import com.velbedex.personal.viewmodel.BindWeChatVm

/**
 * Takes the account the WeChat user was bound to: the signed-in one is now bound (150); another
 * account that already holds that WeChat user is kept on the view model for the user to choose
 * which account stays (152); a failure is shown with its message (151).
 */
class MergeSubscriber(private val vm: BindWeChatVm) : ApiObserver<UserBean>() {
    override fun onSuccess(t: UserBean) {
        vm.merging = false
        val event = vm.printEvents.value ?: PrintEventBean()
        if (t.sn == UserSession.user?.sn) {
            UserSession.user = t
            event.eventTag = 150
        } else {
            vm.user = t
            event.eventTag = 152
        }
        vm.printEvents.value = event
    }

    override fun onError(ex: Throwable?, message: String?) {
        vm.merging = false
        val event = vm.printEvents.value ?: PrintEventBean()
        event.eventTag = 151
        event.errorMsg = message
        vm.printEvents.value = event
    }
}
