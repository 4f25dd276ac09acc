package com.pelmebex.beauty.timepick

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A vertical picker wheel: shows [visibleItems] rows of the [adapter] around [currentItem] (the
 * middle row, followed by [label]); dragging by one row height moves the current item by one.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    @JvmField
    var TEXT_SIZE: Int = (17 * resources.displayMetrics.scaledDensity).toInt()

    var visibleItems = 5
        set(value) {
            field = value
            requestLayout()
        }
    var adapter: WheelAdapter? = null
        set(value) {
            field = value
            invalidate()
        }
    var label: String? = null
    var cyclic = false
    var currentItem = 0
        set(value) {
            val count = adapter?.getItemsCount() ?: 0
            val index = when {
                count == 0 -> 0
                cyclic -> ((value % count) + count) % count
                else -> value.coerceIn(0, count - 1)
            }
            val old = field
            field = index
            if (old != index) {
                listeners.forEach { it.onChanged(this, old, index) }
            }
            invalidate()
        }

    private val listeners = mutableListOf<OnWheelChangedListener>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var lastY = 0f
    private var dragged = 0f

    fun addChangingListener(listener: OnWheelChangedListener) {
        listeners.add(listener)
    }

    fun removeChangingListener(listener: OnWheelChangedListener) {
        listeners.remove(listener)
    }

    private fun itemHeight() = TEXT_SIZE * 2

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = resolveSize(itemHeight() * visibleItems, heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        val adapter = adapter ?: return
        val count = adapter.getItemsCount()
        if (count == 0) return
        paint.textSize = TEXT_SIZE.toFloat()
        val middle = visibleItems / 2
        for (row in 0 until visibleItems) {
            var index = currentItem + row - middle
            if (cyclic) index = ((index % count) + count) % count
            if (index !in 0 until count) continue
            val text = adapter.getItem(index) ?: ""
            paint.color = if (row == middle) Color.BLACK else Color.GRAY
            val y = itemHeight() * row + itemHeight() / 2f - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(if (row == middle) text + (label ?: "") else text, width / 2f, y, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.y
                dragged = 0f
            }
            MotionEvent.ACTION_MOVE -> {
                dragged += lastY - event.y
                lastY = event.y
                val rows = (dragged / itemHeight()).toInt()
                if (rows != 0) {
                    dragged -= rows * itemHeight()
                    currentItem += rows
                }
            }
        }
        return true
    }
}
