/*
 * Receives the composed page's result string. Both success and failure set the view model's live
 * data to -6; only success also routes the postcard with the result as photo_url.
 */
package lib.shared.vm.callback

import android.app.Activity
import app.common.net.observer.ApiObserver
import com.alibaba.android.arouter.facade.Postcard
import com.pelmebex.more.vm.BuildPhotoVm

/** A one-sided copy page is composed: loading ends (-6) and the preview opens (request 1111). */
class ComposeSubscriber(
    private val vm: BuildPhotoVm,
    private val postcard: Postcard,
    private val title: String?,
    private val activity: Activity,
) : ApiObserver<String>() {
    override fun onSuccess(t: String) {
        // liveData may be null; then nothing is posted, but navigation still happens.
        vm.liveData?.value = -6
        postcard.withString("photo_url", t).withString("photo_title", title).navigation(activity, 1111)
    }

    /**
     * On failure loading ends, and no screen opens.
     */
    override fun onError(ex: Throwable?, message: String?) {
        vm.liveData?.value = -6
    }
}
