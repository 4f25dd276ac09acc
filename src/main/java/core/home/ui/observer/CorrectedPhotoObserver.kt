package core.home.ui.observer

import app.common.net.observer.ApiObserver
import com.velbedex.home.fragment.PhotoPrintListFrag
import com.velbedex.home.viewmodel.PhotoListVm

/** The list was brought up to date with the stored edits: it is drawn again. */
class CorrectedPhotoObserver(private val vm: PhotoListVm, private val fragment: PhotoPrintListFrag) : ApiObserver<Any>() {
    override fun onSuccess(t: Any) {
        fragment.mPhotoPrintAdapter.notifyDataSetChanged()
        fragment.hideLoading()
    }

    override fun onError(ex: Throwable?, message: String?) {
        fragment.clearPicsOrShowMsg(false, message)
    }
}
