/*
 * Handles the reloaded account for the WeChat-binding view model. On success it copies the
 * returned sn and name onto the session user when they are present, marks WeChat bound and posts
 * event tag 150. On failure it posts 151 with the message.
 */
package app.account.personal.observer

import app.api.graphql.AccountQuery
import com.apollographql.apollo.api.Response
import com.pelmebex.appfile.fragment.BaseObserver
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.user.UserSession
import com.velbedex.personal.viewmodel.BindWeChatVm

/** Takes the account reloaded after a merge: the session's user now has WeChat bound (150), or the failure (151). */
class AccountQueryObserver(private val vm: BindWeChatVm) : BaseObserver<Response<AccountQuery.Data>>() {
    override fun getTag() = "BindWeChatVm AccountQuery"

    override fun onSuccess(response: Response<AccountQuery.Data>) {
        val account = response.data?.account
        // With no session user the copy is skipped, but 150 is still posted.
        UserSession.user?.apply {
            account?.sn?.let { sn = it }
            account?.name?.let { name = it }
            bindWechat = com.pelmebex.datasql.bean.UserBean.USER_SET_VALUE_ONE
        }
        post(150, null)
    }

    override fun onFailure(throwable: Throwable, message: String?) = post(151, message)

    private fun post(tag: Int, message: String?) {
        // Reuses the view model's current event object, or a new one when there is none, and
        // assigns it back.
        val event = vm.printEvents.value ?: PrintEventBean()
        event.eventTag = tag
        event.errorMsg = message
        vm.printEvents.value = event
    }
}
