package lib.app.base.observer

import com.apollographql.apollo.api.Response
import com.pelmebex.appfile.fragment.BaseObserver
import com.pelmebex.base.vm.PrintFinishVm
import com.velbedex.personal.R
import com.velbedex.personal.viewmodel.PrintRecordsVm
import lib.schema.operation.CancelPrintMutation

/**
 * Takes the answer to cancelling the order's printing. On the page after printing, a cancelled
 * order shows its cleared state and a refusal shows the failure dialog with the back end's
 * message; in the print records, the record at position is marked cancelled (77) or the refusal
 * is posted (75).
 */
class CancelPrintObserver private constructor(
    private val finishVm: PrintFinishVm?,
    private val recordVm: PrintRecordsVm?,
    private val position: Int,
) : BaseObserver<Response<CancelPrintMutation.Data>>() {
    constructor(finishVm: PrintFinishVm) : this(finishVm, null, -1)

    constructor(recordVm: PrintRecordsVm, position: Int) : this(null, recordVm, position)

    override fun getTag() = if (finishVm != null) "PrintFinishAct CancelPrintMutation" else "PrintRecordAct CancelPrintMutation"

    override fun onSuccess(response: Response<CancelPrintMutation.Data>) {
        finishVm?.orderStateCode = 1006
        recordVm?.let { vm ->
            vm.records.getOrNull(position)?.apply {
                state = "cancelled"
                humanState = vm.getString(R.string.personal_historydetailact_cancel_success)
            }
            val event = PrintRecordsVm.currentBoxEvent(vm)
            event.eventTag = 77
            event.position = position
            vm.recordEvent.value = event
        }
    }

    override fun onFailure(throwable: Throwable, message: String?) {
        finishVm?.let {
            it.failMsg = message ?: ""
            it.liveData.value = 3
        }
        recordVm?.let { vm ->
            val event = PrintRecordsVm.currentBoxEvent(vm)
            event.eventTag = 75
            event.errorMsg = message
            vm.recordEvent.value = event
        }
    }
}
