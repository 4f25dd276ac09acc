package com.pelmebex.base.listener

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

/** Opens a route when a view is tapped: the subclass names the route and sends the postcard. */
abstract class PostcardTouchListener : View.OnTouchListener {
    abstract fun getRoutePath(view: View?): String

    abstract fun onLinkClick(view: View?, postcard: Postcard)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            onLinkClick(v, ARouter.getInstance().build(getRoutePath(v)))
        }
        return true
    }
}
