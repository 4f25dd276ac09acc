package core.home.ui.observer

import app.common.net.observer.ApiObserver
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.datasql.bean.PicPrintBean
import com.velbedex.home.fragment.PhotoPrintListFrag
import com.velbedex.home.viewmodel.PhotoListVm

/**
 * The photos picked from the album are ready: a list on screen shows them after its own; without
 * one (the empty page) the list page opens (-2). A failure is told with -17.
 */
open class PickedPhotoObserver(
    private val vm: PhotoListVm,
    private val fragment: PhotoPrintListFrag?
) : ApiObserver<Any>() {
    override fun onSuccess(t: Any) {
        @Suppress("UNCHECKED_CAST")
        t as List<PicPrintBean>
        vm.picPrintList.clear()
        vm.picPrintList.addAll(t)
        if (fragment != null) {
            fragment.refreshPicData()
        } else {
            post(-2, null)
        }
    }

    override fun onError(ex: Throwable?, message: String?) {
        post(-17, message)
    }

    private fun post(tag: Int, message: String?) {
        val event = PhotoListVm.getEventValueOf(vm)
        event.eventTag = tag
        event.errorMsg = message
        vm.eventLiveData.value = event
    }
}
