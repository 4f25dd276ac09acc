package modules.app.photo.task

import app.common.net.observer.ApiObserver
import com.pelmebex.photo.R
import com.pelmebex.photo.viewmodel.PhotoBorderVm

/** The border templates are in (5); none, or a failure, is told through error. */
open class TemplateSubscriber(private val vm: PhotoBorderVm) : ApiObserver<Any>() {
    override fun onSuccess(t: Any) {
        if (vm.photoTemplates.isEmpty()) vm.error = vm.getString(R.string.ph_piceditact_load_border_error)
        vm.liveData.value = 5
    }

    override fun onError(ex: Throwable?, message: String?) {
        vm.error = message ?: vm.getString(R.string.ph_piceditact_load_border_error)
        vm.liveData.value = 5
    }
}
