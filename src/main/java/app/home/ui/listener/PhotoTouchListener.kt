package app.home.ui.listener

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.velbedex.home.fragment.PhotoPrintListFrag

/** The photo list's take-photo button: a tap opens the choice of album or camera. */
class PhotoTouchListener(private val fragment: PhotoPrintListFrag) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            fragment.takePic(v)
        }
        return true
    }
}
