/*
 * Turn share-list and stop-share answers into events on ShareManagerVm.shareEvents, tags 130 to
 * 133, each built from the view model's current event value.
 */
package core.print.ui.personal

import com.pelmebex.appfile.fragment.BaseObserver
import com.pelmebex.datasql.bean.ShareDataBean
import com.velbedex.personal.viewmodel.ShareManagerVm

/** The printer's shares: kept on the view model (130), or none could be read (131). */
class ShareListObserver(private val vm: ShareManagerVm) : BaseObserver<List<*>>() {
    override fun getTag() = "ShareManagerVm DeviceShareListQuery"

    override fun onSuccess(list: List<*>) {
        // Only ShareDataBean elements are kept, others in the list are dropped, and the result
        // replaces the previous list.
        vm.shareDataList = list.filterIsInstance<ShareDataBean>()
        // The list is set before 130 is posted, so observers of the event can read it.
        post(130, null)
    }

    override fun onFailure(throwable: Throwable, message: String?) = post(131, message)

    private fun post(tag: Int, message: String?) {
        val event = ShareManagerVm.getEventValue(vm)
        event.eventTag = tag
        event.errorMsg = message
        vm.shareEvents.value = event
    }
}

/** Stopping the shares: done for the printer asked (132), else refused with its message (133). */
class StopShareObserver(private val vm: ShareManagerVm) : BaseObserver<Boolean>() {
    override fun getTag() = "ShareManagerVm UnbindShareMutation"

    override fun onSuccess(done: Boolean) {
        val event = ShareManagerVm.getEventValue(vm)
        // A false answer posts 133 as a failure does, but leaves errorMsg as the event already had
        // it.
        event.eventTag = if (done) 132 else 133
        vm.shareEvents.value = event
    }

    override fun onFailure(throwable: Throwable, message: String?) {
        val event = ShareManagerVm.getEventValue(vm)
        event.eventTag = 133
        event.errorMsg = message
        vm.shareEvents.value = event
    }
}
