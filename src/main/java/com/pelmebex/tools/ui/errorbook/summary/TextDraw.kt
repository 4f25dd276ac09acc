/*
 * Draws one line of text onto a canvas at its start point with a black, anti-aliased fill paint,
 * and measures the text's pixel bounds with that same paint. The text can be replaced after
 * construction, and subclasses may override the measuring and resource methods.
 */
package com.pelmebex.tools.ui.errorbook.summary

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect

import com.pelmebex.tools.widget.draw.base.BaseDraw

open class TextDraw(text: String, val textSize: Float, startPoint: Point) :
    BaseDraw<String>(startPoint) {

    var text: String = text

    open fun getTextHeight(): Int {

        // Both measurements share one Rect, so each call overwrites the previous bounds.
        textPaint.getTextBounds(getResource(), 0, getResource().length, textRect);
        return textRect.height();
    }

    open fun getTextWidth(): Int {

        textPaint.getTextBounds(getResource(), 0, getResource().length, textRect);
        return textRect.width();
    }

    private val textRect: Rect by lazy {
        Rect()
    }

    val textPaint: Paint by lazy {
        Paint().apply {
            color = Color.BLACK
            // Smooth text
            isAntiAlias = true
            style = Paint.Style.FILL
            // Text size in pixel
            textSize = this@TextDraw.textSize
        }
    }

    override fun draw(canvas: Canvas) {
        // The start point's y is the text baseline, so the glyphs sit above it.
        canvas.drawText(
            getResource(),
            getStartPoint().x.toFloat(),
            getStartPoint().y.toFloat(),
            textPaint
        )
    }

    override fun getResource(): String {
        return text
    }
}
