package core.print.ui.personal

import com.pelmebex.appfile.fragment.BaseObserver
import com.pelmebex.datasql.bean.PrintRecordBean
import com.velbedex.personal.bean.BoxEventBean
import com.velbedex.personal.viewmodel.PrintRecordsVm

/**
 * Takes a page of print records (with the review filter on, those waiting for review): a first page (requested) replaces the records and posts 70, or 71
 * when empty; a further page is appended and posts 72, or 73 when empty; a failure posts 75.
 */
class RecordSubmitObserver(private val vm: PrintRecordsVm, private val requested: Boolean) :
    BaseObserver<List<*>>() {
    override fun getTag() = "PrintRecordsVm RecordQuery"

    override fun onSuccess(list: List<*>) {
        // The admin's filter keeps only the records waiting for review.
        val page = list.filterIsInstance<PrintRecordBean>().filter { !vm.reviewOnly || it.state == PrintRecordBean.STATE_WAITING_REVIEW }
        if (requested) vm.records.clear()
        vm.records.addAll(page)
        val event = PrintRecordsVm.currentBoxEvent(vm)
        event.eventTag = if (requested) (if (page.isEmpty()) 71 else 70) else (if (page.isEmpty()) 73 else 72)
        vm.recordEvent.value = event
    }

    override fun onFailure(throwable: Throwable, message: String?) {
        val event = PrintRecordsVm.currentBoxEvent(vm)
        event.eventTag = 75
        event.errorMsg = message
        vm.recordEvent.value = event
    }
}
