package lib.shared.vm.callback

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.pelmebex.more.vm.BuildPhotoVm

/** The front picture of a two-sided copy is loaded: it is kept and counted. */
class FirstBitmapTarget(private val vm: BuildPhotoVm) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        vm.firstBitmap = resource
        vm.loadedCount.incrementAndGet()
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}
