/*
 * Clips an image view to a rounded rectangle. The init block reads an overall radius and four
 * corner radii from attributes. onDraw traces a closed path with a quadratic curve at each corner,
 * clips the canvas to it, and lets the image view draw inside.
 */
package com.pelmebex.beauty

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.pelmebex.common.utils.DensityUtils

class RoundAngleImageView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * 圆角大小
     */
    var radius = 0f //圆角半径
    var leftTopRadius //左上角
            : Float
    var rightTopRadius //右上角
            : Float
    var rightBottomRadius //右下角
            : Float
    var leftBottomRadius //左下角
            : Float
    // Serves both as the fallback for every attribute and as the marker compared in init; its
    // declaration sits before init, so it is set by the time init reads it.
    var defaultRadius = DensityUtils.dpToPx(8f).toInt()
    // Each corner curve uses the corner point itself as its control point, running from radius
    // along one edge to radius along the other; a radius of 0 gives a square corner. A new Path is
    // built on every draw.
    override fun onDraw(canvas: Canvas) {
        val path = Path()
        path.moveTo(leftTopRadius, 0f)
        path.lineTo(width - rightTopRadius, 0f)
        path.quadTo(width.toFloat(), 0f, width.toFloat(), rightTopRadius)
        path.lineTo(width.toFloat(), height - rightBottomRadius)
        path.quadTo(width.toFloat(), height.toFloat(), width - rightBottomRadius, height.toFloat())
        path.lineTo(leftBottomRadius, height.toFloat())
        path.quadTo(0f, height.toFloat(), 0f, height - leftBottomRadius)
        path.lineTo(0f, leftTopRadius)
        path.quadTo(0f, 0f, leftTopRadius, 0f)
        // Clipping before super.onDraw limits the image drawing to the rounded shape; the
        // background, drawn before onDraw, is not clipped.
        canvas.clipPath(path)
        super.onDraw(canvas)
    }

    init {
        val attributes =
                context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView)
        radius = attributes.getDimensionPixelOffset(R.styleable.RoundAngleImageView_radius, defaultRadius).toFloat()
        leftTopRadius = attributes.getDimensionPixelOffset(R.styleable.RoundAngleImageView_left_top_radius, defaultRadius).toFloat()
        rightTopRadius = attributes.getDimensionPixelOffset(R.styleable.RoundAngleImageView_right_top_radius, defaultRadius).toFloat()
        rightBottomRadius = attributes.getDimensionPixelOffset(R.styleable.RoundAngleImageView_right_bottom_radius, defaultRadius).toFloat()
        leftBottomRadius = attributes.getDimensionPixelOffset(R.styleable.RoundAngleImageView_left_bottom_radius, defaultRadius).toFloat()
        // A corner equal to defaultRadius, whether absent or set to exactly that value, takes
        // radius instead. For example, with defaultRadius 24 and radius 30, an absent corner
        // becomes 30, while a corner set to 10 stays 10.
        if (defaultRadius == leftTopRadius.toInt()) {
            leftTopRadius = radius
        }
        if (defaultRadius == rightTopRadius.toInt()) {
            rightTopRadius = radius
        }
        if (defaultRadius == rightBottomRadius.toInt()) {
            rightBottomRadius = radius
        }
        if (defaultRadius == leftBottomRadius.toInt()) {
            leftBottomRadius = radius
        }
        attributes.recycle()
    }
}
