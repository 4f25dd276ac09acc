package app.core.tools.errorbook.data.observer

import app.common.net.observer.ApiObserver
import com.pelmebex.tools.ui.errorbook.input.ErrorBookInputVm

/** The answer to a quick commit: the mistakes' sns kept on the view model, then 216 (saved), or the error (-6). */
class ErrorInputObserver(private val vm: ErrorBookInputVm) : ApiObserver<List<String>>() {
    override fun onSuccess(t: List<String>) {
        vm.errorBookSns = t
        vm.postEventMessage(216, requestSuccess = t.isNotEmpty())
    }

    override fun onFailure(error: Throwable?, msg: String?) {
        vm.postError(msg)
    }

    override fun getTag(): String = "ErrorBookInputVm quickCommit"
}
