/*
 * A Glide target that stores the loaded bitmap in the view model's finalBitmap instead of drawing
 * it. onLoadCleared does nothing, so a cleared load leaves the last stored bitmap in place.
 */
package modules.app.photo.task

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.pelmebex.photo.viewmodel.PhotoBorderVm

/** Keeps the confirmed border's picture for the save. */
class BorderImageTarget(private val vm: PhotoBorderVm) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        vm.finalBitmap = resource
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}
