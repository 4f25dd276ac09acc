/*
 * Serves as an Rx map step for a decoded photo. It records the bitmap as the view model's source,
 * puts it in the editor view and applies the saved saturation, brightness and contrast as a colour
 * filter, then passes the same bitmap on. Because it touches a view, it has to run on the main
 * thread.
 */
package modules.app.photo.task

import android.graphics.Bitmap
import com.pelmebex.beauty.image.PhotoEditView
import com.pelmebex.photo.viewmodel.PhotoEditVm
import io.reactivex.functions.Function

/** Shows the loaded photo in the editor with its saved colours. */
class BitmapMapper(private val view: PhotoEditView, private val vm: PhotoEditVm) : Function<Bitmap, Bitmap> {
    override fun apply(bitmap: Bitmap): Bitmap {
        vm.sourceBitmap = bitmap
        view.setImageBitmap(bitmap)
        view.colorFilter = vm.createColorFilter(vm.savedSaturation, vm.savedBright, vm.savedContrast)
        return bitmap
    }
}
