package app.mango.personal.observer

import com.pelmebex.appfile.fragment.BaseObserver
import com.pelmebex.datasql.bean.PrintRecordDetailBean
import com.pelmebex.personal.viewmodel.PrintRecordDetailVm

/** Takes a print record's files: keeps them on the view model and posts 80, or 81 with the message on failure. */
open class MainRecordObserver(private val vm: PrintRecordDetailVm) : BaseObserver<List<PrintRecordDetailBean>>() {
    override fun getTag() = "RecordDetailAct " + javaClass.simpleName

    override fun onSuccess(details: List<PrintRecordDetailBean>) {
        vm.mRecordDetail = details
        val event = vm.boxEventLive.value ?: com.velbedex.personal.bean.BoxEventBean()
        event.eventTag = 80
        vm.boxEventLive.value = event
    }

    override fun onFailure(throwable: Throwable, message: String?) {
        val event = vm.boxEventLive.value ?: com.velbedex.personal.bean.BoxEventBean()
        event.eventTag = 81
        event.errorMsg = message
        vm.boxEventLive.value = event
    }
}

/** MainRecordObserver for the test server's answer. */
class AlphaRecordObserver(vm: PrintRecordDetailVm) : MainRecordObserver(vm)

/** MainRecordObserver for the preview server's answer. */
class BetaRecordObserver(vm: PrintRecordDetailVm) : MainRecordObserver(vm)
