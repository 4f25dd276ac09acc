package modules.app.photo.task

import android.app.Activity
import android.content.Intent
import app.common.net.observer.ApiObserver
import com.pelmebex.datasql.bean.PicPrintBean
import com.pelmebex.photo.viewmodel.PhotoEditVm

/**
 * The edited photo is saved: the editor closes with it ("item") and its place in the list
 * ("picdataposition"); a failure is told with 2.
 */
class SaveSubscriber(private val vm: PhotoEditVm, private val activity: Activity) : ApiObserver<PicPrintBean>() {
    override fun onSuccess(t: PicPrintBean) {
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("picdataposition", vm.position).putExtra("item", t as android.os.Parcelable))
        activity.finish()
    }

    override fun onError(ex: Throwable?, message: String?) {
        vm.liveData.value = 2
    }
}
