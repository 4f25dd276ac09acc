/*
 * Redraws the edited photo's cell on success; on error it hands the message to clearPicsOrShowMsg
 * with false.
 */
package core.home.ui.observer

import app.common.net.observer.ApiObserver
import com.velbedex.home.fragment.PhotoPrintListFrag
import com.velbedex.home.viewmodel.PhotoListVm

/** A photo came back edited: its cell is drawn again. */
class EditedPhotoObserver(private val vm: PhotoListVm, private val fragment: PhotoPrintListFrag) : ApiObserver<Any>() {
    override fun onSuccess(t: Any) {
        // The success value must be the cell's Int position; any other type throws
        // ClassCastException here.
        fragment.refreshPicAt(t as Int)
    }

    override fun onError(ex: Throwable?, message: String?) {
        fragment.clearPicsOrShowMsg(false, message)
    }
}
