/*
 * Routes with ARouter when a finger lifts: subclasses supply each view's path and perform the
 * navigation with the postcard built from it.
 */
package com.pelmebex.base.listener

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

/** On a tap, builds the postcard of getPath and hands it to navigation. */
abstract class RouterTouchListener : View.OnTouchListener {
    abstract fun getPath(view: View?): String

    abstract fun navigation(view: View?, postcard: Postcard)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // A disabled view still takes the release but never navigates; a null view is routed.
            if (v != null && !v.isEnabled) {
                return true
            }
            navigation(v, ARouter.getInstance().build(getPath(v)))
        }
        // Every touch event is consumed, so the view gets no other touch handling.
        return true
    }
}
