package lib.app.base.observer

import com.apollographql.apollo.api.Response
import com.pelmebex.appfile.fragment.BaseObserver
import com.pelmebex.base.vm.PrintFinishVm
import lib.schema.operation.CancelPrintMutation

/**
 * Takes the answer to cancelling the order's printing: a cancelled order shows its cleared state,
 * a refusal shows the failure dialog with the back end's message.
 */
class CancelPrintObserver(private val finishVm: PrintFinishVm) : BaseObserver<Response<CancelPrintMutation.Data>>() {
    override fun getTag() = "PrintFinishAct CancelPrintMutation"

    override fun onSuccess(response: Response<CancelPrintMutation.Data>) {
        finishVm.orderStateCode = 1006
    }

    override fun onFailure(throwable: Throwable, message: String?) {
        finishVm.failMsg = message ?: ""
        finishVm.liveData.value = 3
    }
}
