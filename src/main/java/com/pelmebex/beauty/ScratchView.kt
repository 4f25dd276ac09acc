/*
 * Records finger strokes as DrawPath objects and redraws the picture with all of them on each
 * invalidate. A touch-down starts currentPath with the present erase colour and width, and moves
 * extend it. Lifting the finger commits the stroke to undoPaths, empties redoPaths and reports
 * both counts. In this class the listeners are called only on that lift. Strokes are stored in
 * view coordinates, so they line up with the picture at the measured size.
 */
package com.pelmebex.beauty

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A picture to paint over by hand: it fills the view, which keeps the picture's proportions, and
 * each stroke (in view coordinates) is kept with its colour and width, to undo and redo.
 */
class ScratchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /** One stroke, or a filled shape. */
    class DrawPath(val path: Path, val color: Int, val strokeWidth: Float, val isFill: Boolean = false)

    fun interface UndoCountListener {
        fun onUndoCountChanged(count: Int)
    }

    fun interface RedoCountListener {
        fun onRedoCountChanged(count: Int)
    }

    /** The picture painted over. */
    var srcBitmap: Bitmap? = null
    /**
     * Committed strokes, drawn oldest first so that later ones paint over earlier ones.
     */
    val undoPaths = ArrayList<DrawPath>()
    /**
     * In this class it is only ever emptied, by each new stroke.
     */
    val redoPaths = ArrayList<DrawPath>()
    var currentPath: DrawPath? = null
    var undoCountListener: UndoCountListener? = null
    var redoCountListener: RedoCountListener? = null

    /**
     * Colour and width changes affect only strokes begun afterwards, because each DrawPath keeps
     * its own.
     */
    private var eraseColor = Color.WHITE
    private var pathWidth = 20f
    /**
     * A single Paint serves every stroke. draw() resets its colour, width and style each time, so
     * no setting carries over from one path to the next.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)

    fun setBitmap(bitmap: Bitmap?) {
        srcBitmap = bitmap
        requestLayout()
        invalidate()
    }

    fun setEraseColor(color: Int) {
        eraseColor = color
    }

    fun setPathWidth(width: Int) {
        pathWidth = width.toFloat()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val bitmap = srcBitmap
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (bitmap == null || width == 0 || height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // the largest size of the picture's proportions that fits
        val scale = minOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        // Example: a 2000x1000 picture with specs of 1080x1920 gives scale min(0.54, 1.92) = 0.54,
        // so the view measures 1080x540. A spec size of 0 falls back to super.
        setMeasuredDimension(Math.round(bitmap.width * scale), Math.round(bitmap.height * scale))
    }

    override fun onDraw(canvas: Canvas) {
        // The bitmap is stretched over the whole view, and after onMeasure that keeps its
        // proportions.
        srcBitmap?.let { canvas.drawBitmap(it, null, Rect(0, 0, width, height), bitmapPaint) }
        for (each in undoPaths) draw(canvas, each)
        currentPath?.let { draw(canvas, it) }
    }

    private fun draw(canvas: Canvas, each: DrawPath) {
        paint.color = each.color
        paint.strokeWidth = each.strokeWidth
        paint.style = if (each.isFill) Paint.Style.FILL else Paint.Style.STROKE
        canvas.drawPath(each.path, paint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Any other action returns false and leaves currentPath as it is.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A new touch-down replaces any stroke that was not finished.
                currentPath = DrawPath(Path().apply { moveTo(event.x, event.y) }, eraseColor, pathWidth)
            }
            MotionEvent.ACTION_MOVE -> currentPath?.path?.lineTo(event.x, event.y)
            MotionEvent.ACTION_UP -> {
                currentPath?.let {
                    it.path.lineTo(event.x, event.y)
                    undoPaths.add(it)
                    // Because a new stroke empties the redo list, a redo can follow only undos
                    // with no drawing in between.
                    redoPaths.clear()
                    undoCountListener?.onUndoCountChanged(undoPaths.size)
                    redoCountListener?.onRedoCountChanged(redoPaths.size)
                }
                currentPath = null
            }
            else -> return false
        }
        invalidate()
        return true
    }
}
