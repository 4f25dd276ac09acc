package modules.app.photo.task

import app.common.net.observer.ApiObserver
import com.pelmebex.photo.viewmodel.PhotoEditVm

/** The photo is in the editor (3); a failure sets errorMsg, and the screen closes on it. */
class EditSubscriber(private val vm: PhotoEditVm) : ApiObserver<Any>() {
    override fun onSuccess(t: Any) {
        vm.errorMsg = null
        vm.liveData.value = 3
    }

    override fun onError(ex: Throwable?, message: String?) {
        vm.errorMsg = message ?: ex?.toString()
        vm.liveData.value = 3
    }
}
