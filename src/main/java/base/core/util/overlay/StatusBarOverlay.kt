package base.core.util.overlay

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the visible height of a screen whose full height (less the navigation bar) was
 * `rootHeight`: when something covers its bottom (the soft keyboard) or uncovers it again, each
 * listener hears whether it is now covered.
 */
class StatusBarOverlay(
    private val activity: Activity,
    private val rootHeight: Int,
    private val navBarHeight: Int,
    @JvmField var callback: OverlayListener?
) : ViewTreeObserver.OnGlobalLayoutListener {
    @JvmField
    var observedView: View? = null

    @JvmField
    val listeners: MutableList<OverlayListener> = ArrayList()

    private var covered = false

    fun show() {
        callback?.let { listeners.add(it) }
        observedView = activity.window.decorView
        observedView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val view = observedView ?: return
        val visible = Rect()
        view.getWindowVisibleDisplayFrame(visible)
        val nowCovered = rootHeight - navBarHeight - visible.height() > rootHeight / 4
        if (nowCovered != covered) {
            covered = nowCovered
            listeners.forEach { it.onOverlayChanged(nowCovered) }
        }
    }

    interface OverlayListener {
        fun onOverlayChanged(changed: Boolean)
    }
}
