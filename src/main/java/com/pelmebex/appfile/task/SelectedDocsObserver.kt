package com.pelmebex.appfile.task

import com.alibaba.android.arouter.facade.Postcard
import com.pelmebex.appfile.manager.DocSelectManager
import com.pelmebex.appfile.viewmodel.DocLibsListVm
import com.pelmebex.widget.toast.ToastHelper
import app.common.net.observer.ApiObserver

/**
 * Once the ticked documents are queued, the selection is cleared and the library screen is asked
 * (tag 7) to open the postcard; a failure only hides its loading (tag 8) and shows why.
 */
class SelectedDocsObserver(
    private val vm: DocLibsListVm,
    private val postcard: Postcard
) : ApiObserver<Int>() {

    override fun getTag() = "DocLibsAct SelectedDocs"

    override fun onSuccess(t: Int) {
        DocSelectManager.mDocSelected.clear()
        val event = vm.getValue(vm.libsObserver)
        event.postcard = postcard
        event.eventTag = 7
        vm.libsObserver.value = event
    }

    override fun onFailure(error: Throwable?, msg: String?) {
        val event = vm.getValue(vm.libsObserver)
        event.eventTag = 8
        event.errorMsg = msg
        vm.libsObserver.value = event
        ToastHelper.getHelper().show(msg)
    }
}
