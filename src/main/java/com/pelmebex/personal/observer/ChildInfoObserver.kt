/*
 * Gives the screen's callback the loaded flag on success and false on any failure, without showing
 * the failure's message.
 */
package com.pelmebex.personal.observer

import com.pelmebex.appfile.fragment.BaseObserver
import com.pelmebex.personal.viewmodel.PersonInfoVm

/** Hands the screen whether the user's profile was loaded. */
class ChildInfoObserver(private val vm: PersonInfoVm, private val loaded: (Boolean) -> Unit) : BaseObserver<Boolean>() {
    override fun getTag() = "PersonaInfoAct ChildInfoQuery"

    override fun onSuccess(ok: Boolean) = loaded(ok)

    override fun onFailure(throwable: Throwable, message: String?) = loaded(false)
}
