/*
 * Draws one circle centred in the view, and its look follows a checked flag. Unchecked, the circle
 * is filled with the normal colour. Checked, it is a white disc outlined by a ring in the checked
 * colour. setCheckState changes the flag and redraws.
 */
package com.pelmebex.beauty

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.pelmebex.base.R

import com.pelmebex.base.util.AppUtils
import com.pelmebex.common.utils.DensityUtils

class CirclePickerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : View(context, attrs) {

    var paint: Paint
    var fillPaint : Paint
    private var checked = false
    private var normalColor = 0
    private var checkedColor =0
    private var radius = 0f

    private val colorByState: Int
        get() = if (checked) checkedColor else normalColor

    private val styleByState: Paint.Style
        get() = if (checked) Paint.Style.STROKE else Paint.Style.FILL

    /**
     * With the default 4 dp radius this gives 8 dp; the checked ring's stroke reaches 1 dp past
     * it.
     */
    val circleDiameter: Float
        get() = radius * 2

    fun setCheckState(checkState: Boolean) {
        checked = checkState
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The shared paint is restyled on every draw, so its colour and style match the current
        // state.
        paint!!.color = colorByState
        paint!!.style = styleByState
        val x = width / 2.0f
        val y = height / 2.0f

        // The white fill is drawn first so the checked ring lies over its edge.
        if (checked) {
            canvas.drawCircle(x, y, radius, fillPaint)
        }
        canvas.drawCircle(x, y, radius, paint!!)
    }

    init {
        val ta = resources.obtainAttributes(attrs, R.styleable.CirclePickerView)
        // If the attributes are absent, the radius falls back to 4 dp and the colours to base
        // white and base yellow.
        radius = ta.getDimension(R.styleable.CirclePickerView_cpv_radius, DensityUtils.dpToPx(4f))
        normalColor = ta.getColor(
                R.styleable.CirclePickerView_cpv_color,
                ContextCompat.getColor(context, R.color.base_white)
        )

        checkedColor = ta.getColor(
                R.styleable.CirclePickerView_cpv_color_check,
                ContextCompat.getColor(context, R.color.base_yellow_ffdc)
        )
        ta.recycle()

        paint = Paint()
        paint!!.isAntiAlias = true
        paint!!.strokeWidth = AppUtils.dpToPx(2)

        fillPaint = Paint()
        fillPaint!!.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = Color.WHITE
    }
}
