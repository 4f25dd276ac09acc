package com.pelmebex.beauty.ruler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import modules.app.beauty.widget.RotateListener

/** A horizontal ruler from -45 to 45 degrees; dragging it turns the photo by the degrees under its middle. */
class ScaleRulerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var listener: RotateListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF999999.toInt(); strokeWidth = 2f }
    private var degree = 0f
    private var lastX = 0f

    fun setOnScaleValueUpdateListener(listener: RotateListener?) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> lastX = event.x
            MotionEvent.ACTION_MOVE -> {
                val step = width / 90f
                if (step > 0) {
                    degree = (degree - (event.x - lastX) / step).coerceIn(-45f, 45f)
                    lastX = event.x
                    invalidate()
                    listener?.onRotate(degree)
                }
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val step = width / 90f
        val middle = width / 2f
        for (d in -45..45) {
            val x = middle + (d - degree) * step
            val h = if (d % 15 == 0) height * 0.6f else height * 0.3f
            canvas.drawLine(x, height - h, x, height.toFloat(), paint)
        }
        paint.color = 0xFFFF9400.toInt()
        canvas.drawLine(middle, 0f, middle, height.toFloat(), paint)
        paint.color = 0xFF999999.toInt()
    }
}
