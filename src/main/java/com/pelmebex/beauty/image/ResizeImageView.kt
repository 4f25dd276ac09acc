/*
 * Uses PhotoEditView.window for its size and ratio, so laid over a PhotoEditView of the same size
 * and ratio the border matches that crop window.
 */
package com.pelmebex.beauty.image

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** Shows its picture (a border template) stretched over the crop window of the ratio. */
class ResizeImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private var ratio = 1f

    fun setRatio(ratio: Float) {
        this.ratio = ratio
        requestLayout()
        invalidate()
    }

    /**
     * super.onDraw is skipped, so the scale type and image matrix play no part.
     */
    override fun onDraw(canvas: Canvas) {
        val drawable = drawable ?: return
        val window = PhotoEditView.window(width.toFloat(), height.toFloat(), ratio)
        drawable.setBounds(window.left.toInt(), window.top.toInt(), window.right.toInt(), window.bottom.toInt())
        drawable.draw(canvas)
    }
}
