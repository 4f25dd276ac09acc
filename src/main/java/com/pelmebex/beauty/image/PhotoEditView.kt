package com.pelmebex.beauty.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The photo being edited, drawn through mTransformMatrix: it first covers the crop window (the
 * largest centred rectangle of the size ratio) and then turns in quarter turns or by the ruler's
 * degrees about the window's centre (mScaleCenterX, mScaleCenterY).
 */
class PhotoEditView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    @JvmField
    var mTransformMatrix = Matrix()

    @JvmField
    var mScaleCenterX = 0f

    @JvmField
    var mScaleCenterY = 0f

    private var sizeRatio = 1f
    private var bitmap: Bitmap? = null

    init {
        scaleType = ScaleType.MATRIX
    }

    fun setSizeRatio(ratio: Float) {
        sizeRatio = ratio
    }

    /** The crop window in this view. */
    fun cropWindow(): RectF = window(width.toFloat(), height.toFloat(), sizeRatio)

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        bitmap = bm
        fit()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (oldw == 0 || oldh == 0) fit()
    }

    /** Makes the photo just cover the crop window, centred, unturned. */
    fun fit() {
        val bm = bitmap ?: return
        val window = cropWindow()
        if (window.width() <= 0 || window.height() <= 0) return
        val scale = maxOf(window.width() / bm.width, window.height() / bm.height)
        mScaleCenterX = window.centerX()
        mScaleCenterY = window.centerY()
        mTransformMatrix = Matrix().apply {
            postScale(scale, scale)
            postTranslate(mScaleCenterX - bm.width * scale / 2, mScaleCenterY - bm.height * scale / 2)
        }
        imageMatrix = mTransformMatrix
    }

    /** A quarter turn, clockwise or back, about the window's centre; the photo still covers the window. */
    fun rotate(clockwise: Boolean) {
        val bm = bitmap ?: return
        mTransformMatrix.postRotate(if (clockwise) 90f else -90f, mScaleCenterX, mScaleCenterY)
        val bounds = RectF(0f, 0f, bm.width.toFloat(), bm.height.toFloat())
        mTransformMatrix.mapRect(bounds)
        val window = cropWindow()
        val grow = maxOf(window.width() / bounds.width(), window.height() / bounds.height())
        if (grow > 1f) mTransformMatrix.postScale(grow, grow, mScaleCenterX, mScaleCenterY)
        imageMatrix = mTransformMatrix
    }

    companion object {
        /** The largest rectangle of the ratio (width / height) centred in width x height, with a margin. */
        @JvmStatic
        fun window(width: Float, height: Float, ratio: Float): RectF {
            val w = width * 0.9f
            val h = height * 0.9f
            val (cw, ch) = if (w / h > ratio) Pair(h * ratio, h) else Pair(w, w / ratio)
            val left = (width - cw) / 2
            val top = (height - ch) / 2
            return RectF(left, top, left + cw, top + ch)
        }
    }
}
