/*
 * Ends MainVm's user load on the main thread, clearing vm.hasLoadUserProcessing on either outcome.
 * A caller's consumer receives only true or false; without one, the callback posts a fixed set of
 * events through MainVm. A failure also clears the session user and both printers.
 */
package com.pelmebex.login.vm

import com.pelmebex.datasql.bean.UserBean
import io.reactivex.functions.Consumer
import modules.app.base.common.LoginStateNotifier
import com.pelmebex.base.user.UserSession
import app.common.net.observer.ApiObserver

class LoadUserCallback(
    private val consumer: Consumer<Boolean>?,
    private val vm: MainVm
) :
    ApiObserver<UserBean>() {
    override fun onFailure(error: Throwable?, msg: String?) {
        vm.hasLoadUserProcessing = false
        UserSession.user = null
        UserSession.setCurrentPrinter(null)
        UserSession.setLocalPrinter(null)
        // accept returns Unit, so the run block executes only when consumer is null.
        consumer?.accept(false) ?: run {
            vm.postPersonalEvent(103)
            vm.postEventTag100()
        }
    }

    override fun getTag(): String {
        return "MainVm loadCurrUser"
    }

    /**
     * The busy flag is released once the mapped user reaches the main thread.
     */
    override fun onSuccess(response: UserBean) {
        vm.hasLoadUserProcessing = false
        consumer?.accept(true) ?: run {
            vm.postPersonalEvent(101)
            vm.postEventTag100()
            vm.postEventTag108()
            vm.postEventTag94()
            vm.postEventTag96()
            vm.postHomeEventTag370()
            LoginStateNotifier.notifyUserLoaded()
        }
    }
}
