/*
 * Draws a decorated frame over a FrameLayout: a ring near each corner, short lines running from
 * each ring along the edges, a horizontal string centred in the top and bottom bands, and a
 * vertical string along the left and right bands. Colours, text size and ring geometry come from
 * attributes in init, which also computes size, the outer diameter of a ring that every position
 * in onDraw depends on. Setting horText or verText schedules a redraw, and onDraw lowers the text
 * size until the text fits.
 */
package com.pelmebex.beauty

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.pelmebex.common.utils.DensityUtils

/**
 *
 * 四角带圆环和短线条、四边带文字的容器
 */
class StrokeFrameLayout @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    // Shared by every draw; onDraw resets colour, style, stroke width and text size before each
    // use.
    private val paint by lazy {
        Paint().apply {
            isAntiAlias = true
        }
    }


    /**
     * 横向的字符串
     */
    var horText:String = ""
    set(value) {
        field = value
        // postInvalidate queues the redraw through the message queue, so these setters may be
        // called off the UI thread.
        postInvalidate()
    }


    /**
     * 竖向的字符串
     */
    var verText:String= ""
    set(value) {
        field = value
        postInvalidate()
    }


    /**
     * 边框颜色
     */
    private var strokeColor:Int = 0


    /**
     * 文字颜色
     */
    private var textColor:Int = 0


    /**
     * 文字大小
     */
    private var textSize:Float = 0F


    /**
     * 圆环线条宽度
     */
    private var circleWidth:Float = 0F


    /**
     * 圆环半径
     */
    private var circleRadius:Float = 0F


    /**
     * 计算文字高度
     */
    fun textHeight(paint: Paint, text: String): Float {
        // Returns the height of the inked bounds rounded to whole pixels, not the font's line
        // height; an empty string gives 0.
        val bf = Rect()
        paint.getTextBounds(text, 0, text.length, bf)
        return bf.height().toFloat()
    }


    /**
     * 计算文字宽度
     */
    fun textWidth(paint: Paint, text: String): Float {
        val bf = Rect()
        paint.getTextBounds(text, 0, text.length, bf)
        return bf.width().toFloat()
    }

    // Ring outer diameter, circleRadius*2 + circleWidth*2, assigned at the end of init after the
    // attributes are read.
    private val size: Float

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = strokeColor
        paint.style =Paint.Style.STROKE
        paint.strokeWidth = circleWidth
        // Ring centres sit size/2 + DEFAULT_PADDING in from each edge. size/2 is circleRadius +
        // circleWidth, which leaves room for the stroke reaching circleWidth/2 past circleRadius.
        val radius = size / 2 + DEFAULT_PADDING
        canvas.drawCircle(radius, radius, circleRadius, paint)
        canvas.drawCircle(measuredWidth - size / 2 - DEFAULT_PADDING, radius, circleRadius, paint)
        canvas.drawCircle(radius, measuredHeight - radius, circleRadius, paint)
        canvas.drawCircle(measuredWidth - size / 2 - DEFAULT_PADDING, measuredHeight - size / 2 - DEFAULT_PADDING, circleRadius, paint)


        //画线
        val n = circleWidth/2
        // size + DEFAULT_PADDING - n equals the ring centre plus circleRadius + circleWidth/2, the
        // outer edge of the stroke, so each line starts where the ring ends. For example,
        // circleRadius 15 and circleWidth 6 give size 42, a centre at 21 + padding and a line
        // start at 39 + padding. Each line is a quarter of the width left between the rings, and
        // the vertical lines reuse this width-based length.
        val lineWidth = (measuredWidth - size * 2 - 2 * DEFAULT_PADDING) / 4
        paint.strokeWidth = DEFAULT_LINE_WIDTH
        canvas.drawLine(size + DEFAULT_PADDING- n, radius, size + DEFAULT_PADDING- n + lineWidth, radius, paint)
        canvas.drawLine(measuredWidth - size - lineWidth - DEFAULT_PADDING+n, radius, measuredWidth - size - DEFAULT_PADDING+n, radius, paint)
        canvas.drawLine(size + DEFAULT_PADDING- n, measuredHeight - radius, size + DEFAULT_PADDING- n + lineWidth, measuredHeight - radius, paint)
        canvas.drawLine(measuredWidth - size - lineWidth - DEFAULT_PADDING+n, measuredHeight - radius, measuredWidth - size - DEFAULT_PADDING+n, measuredHeight - radius, paint)

        canvas.drawLine(measuredWidth - size / 2f - DEFAULT_PADDING, size + DEFAULT_PADDING- n, measuredWidth - size / 2 - DEFAULT_PADDING, size + DEFAULT_PADDING- n + lineWidth, paint)
        canvas.drawLine(measuredWidth - size / 2 - DEFAULT_PADDING, measuredHeight - size - lineWidth - DEFAULT_PADDING+ n, measuredWidth - size / 2f - DEFAULT_PADDING, measuredHeight - size - DEFAULT_PADDING+n, paint)
        canvas.drawLine(size / 2 + DEFAULT_PADDING, size + DEFAULT_PADDING- n, size / 2 + DEFAULT_PADDING, size + lineWidth + DEFAULT_PADDING, paint)
        canvas.drawLine(size / 2 + DEFAULT_PADDING, measuredHeight - size - lineWidth - DEFAULT_PADDING+ n, size / 2 + DEFAULT_PADDING, measuredHeight - size - DEFAULT_PADDING+n, paint)

        //画文字
        paint.color = textColor
        paint.textSize = textSize
        paint.style = Paint.Style.FILL
        // This local shadows the field: it is the thickness of a band, the ring diameter plus
        // padding on both sides, and the text is centred within it.
        val size=DEFAULT_PADDING*2 + size
        // 这里计算tempSize保证文字能写下
        var tempSize=(measuredWidth - 2 * this.size) / 4
        // maxText is chosen by character count, not by measured width; tempSize reads the field
        // through this.size, not the local band thickness.
        val maxText=if (horText.length>verText.length) horText else verText
        // Each pass lowers the text size by one pixel until maxText is no wider than tempSize and
        // no taller than the band; only paint.textSize changes inside the loop.
        while (tempSize<textWidth(paint, maxText) || size<textHeight(paint, maxText)) {
            paint.textSize = paint.textSize- 1
        }
        val height2 = textWidth(paint, horText)
        val height3 = textHeight(paint, horText)
        // sizeN is the gap that centres text of height height3 within the band. The top baseline
        // sits at sizeN + height3 and the bottom one sizeN above the bottom edge, so both strings
        // are centred in their bands.
        val sizeN=(size-height3)/2
        canvas.drawText(horText, measuredWidth / 2 - height2 / 2, sizeN + height3, paint)
        canvas.drawText(horText, measuredWidth /2 - height2 / 2, measuredHeight - sizeN, paint)


        //画路径 文案
        val width2 = textWidth(paint, verText)
        val height = textHeight(paint, verText)
        // The rect's height equals the text width and it is centred vertically. With CCW, addRect
        // starts at the top-left corner and runs down the left side first, so the string follows
        // that edge.
        val centerW = measuredHeight/2-width2 / 2
        val rectF = RectF(sizeN, centerW, sizeN + height, centerW + width2)
        val path = Path()
        path.addRect(rectF, Path.Direction.CCW)
        canvas.drawTextOnPath(verText, path, 0f, 0f, paint)

        val end = measuredWidth-sizeN
        // Kotlin indexed assignment calls rectF.set(end - height, centerW, end, centerW + width2),
        // moving the same rect to the right band while keeping its vertical span.
        rectF[end - height, centerW, end] = centerW + width2
        val path1 = Path()
        path1.addRect(rectF, Path.Direction.CCW)
        canvas.drawTextOnPath(verText, path1, 0f, 0f, paint)
    }

    // Only delegates to FrameLayout, so children are laid out as usual.
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }


    companion object{
        /**
         * Pixel values from DensityUtils, computed once when the companion object is initialised.
         */
        val DEFAULT_PADDING = DensityUtils.dpToPx(4F)
        val DEFAULT_CIRCLE_WIDTH = DensityUtils.dpToPx(2f)
        val DEFAULT_CIRCLE_RADIUS = DensityUtils.dpToPx(5f)
        val DEFAULT_LINE_WIDTH = DensityUtils.dpToPx(1f)
        val DEFAULT_TEXT_SIZE = DensityUtils.spToPx(14F)
    }

    init {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.StrokeFrameLayout)
        strokeColor = arr.getColor(R.styleable.StrokeFrameLayout_sfl_stroke_color, ContextCompat.getColor(context, R.color.view_yellow_ffc))
        textColor = arr.getColor(R.styleable.StrokeFrameLayout_sfl_stroke_textColor, Color.GRAY)
        textSize = arr.getDimension(R.styleable.StrokeFrameLayout_sfl_stroke_textSize, DEFAULT_TEXT_SIZE)
        circleWidth = arr.getDimension(R.styleable.StrokeFrameLayout_sfl_stroke_circleWidth, DEFAULT_CIRCLE_WIDTH)
        circleRadius = arr.getDimension(R.styleable.StrokeFrameLayout_sfl_stroke_circleRadius, DEFAULT_CIRCLE_RADIUS)
        horText = arr.getString(R.styleable.StrokeFrameLayout_sfl_horizontal_text)?:""
        verText = arr.getString(R.styleable.StrokeFrameLayout_sfl_vertical_text)?:""
        arr.recycle()
        // A container skips onDraw unless told otherwise; the rings, lines and text are drawn there.
        setWillNotDraw(false)
        // Computed last, from the ring attributes read above; onDraw relies on it for every
        // position.
        size = circleRadius* 2 + circleWidth*2
    }
}
