/*
 * Each pinch step multiplies the running scale and sets it on the first child, which scales about
 * its pivot.
 */
package com.pelmebex.beauty.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout

/** Holds one view in its centre, which two fingers zoom (1 to 4 times); one finger goes on to the view. */
class ZoomLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var scale = 1f

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Clamped each step: 3.5 times a factor of 1.5 would be 5.25, kept at 4.
            scale = (scale * detector.scaleFactor).coerceIn(1f, 4f)
            getChildAt(0)?.apply {
                scaleX = scale
                scaleY = scale
            }
            return true
        }
    })

    /**
     * Only multi-touch events are taken from the child, after which the rest of that gesture comes
     * to onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = ev.pointerCount > 1

    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        return true
    }
}
