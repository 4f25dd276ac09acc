package com.pelmebex.personal.observer

import com.pelmebex.appfile.fragment.BaseObserver
import com.pelmebex.personal.viewmodel.PersonInfoVm
import com.pelmebex.widget.toast.ToastHelper

/** Takes the profile saved with its new avatar: the session then shows it; the screen gets whether it was saved. */
class AvatarUpdateObserver(private val vm: PersonInfoVm, private val saved: (Boolean) -> Unit) : BaseObserver<Boolean>() {
    override fun getTag() = "PersonaInfoAct UpdateChildMutation"

    override fun onSuccess(ok: Boolean) {
        if (ok) vm.applyToSession()
        saved(ok)
    }

    override fun onFailure(throwable: Throwable, message: String?) {
        ToastHelper.getHelper().show(message)
        saved(false)
    }
}
