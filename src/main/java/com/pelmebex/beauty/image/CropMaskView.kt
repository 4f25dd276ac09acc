/*
 * An overlay that draws nothing until setEnableRectMask(true). Then it darkens everything outside
 * the crop window and outlines the window in white. The window comes from PhotoEditView.window, so
 * with the same size and ratio it lines up with PhotoEditView's crop window.
 */
package com.pelmebex.beauty.image

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** Darkens all but the crop window: the largest centred rectangle of the ratio (width / height). */
class CropMaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /**
     * Setting the ratio redraws the overlay at once.
     */
    var ratio = 1f
        set(value) {
            field = value
            invalidate()
        }

    private var enableRectMask = false
    private val mask = Paint().apply { color = 0x99000000.toInt() }
    private val frame = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt(); style = Paint.Style.STROKE; strokeWidth = 3f }

    fun setEnableRectMask(enable: Boolean) {
        enableRectMask = enable
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The mask starts disabled, so nothing is drawn by default.
        if (!enableRectMask) return
        val window = PhotoEditView.window(width.toFloat(), height.toFloat(), ratio)
        val path = Path().apply {
            // With EVEN_ODD, the window lies inside both rectangles and becomes a hole, so only
            // the border area takes the mask paint.
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            addRect(window, Path.Direction.CW)
        }
        canvas.drawPath(path, mask)
        canvas.drawRect(RectF(window), frame)
    }
}
