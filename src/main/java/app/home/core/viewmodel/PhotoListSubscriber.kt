package app.home.core.viewmodel

import app.common.net.observer.ApiObserver
import com.pelmebex.datasql.bean.PicPrintBean
import com.velbedex.home.viewmodel.PhotoListVm

/**
 * The stored photos of the list are read: with some, the list page shows them (-3); with none,
 * the empty page (-1). A failure shows the empty page too.
 */
class PhotoListSubscriber(private val vm: PhotoListVm) : ApiObserver<Any>() {
    override fun onSuccess(t: Any) {
        @Suppress("UNCHECKED_CAST")
        t as List<PicPrintBean>
        vm.picPrintList.clear()
        vm.picPrintList.addAll(t)
        post(if (t.isEmpty()) -1 else -3, null)
    }

    override fun onError(ex: Throwable?, message: String?) {
        post(-1, message)
    }

    private fun post(tag: Int, message: String?) {
        val event = PhotoListVm.getEventValueOf(vm)
        event.eventTag = tag
        event.errorMsg = message
        vm.eventLiveData.value = event
    }
}
