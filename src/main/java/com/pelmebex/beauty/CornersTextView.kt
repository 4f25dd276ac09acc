/*
 * Gives a text view a GradientDrawable background built from styled attributes: a fill colour, one
 * shared corner radius or four separate ones, a stroke and a gradient orientation. The init block
 * reads every attribute and then calls createBackground. That method reuses any GradientDrawable
 * already set as the background, so later calls to setSolidColor, setStroke or the solidColorInt
 * setter change the same drawable instead of replacing it. The orientation and colors only take
 * effect when a new drawable has to be created.
 */
package com.pelmebex.beauty

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import com.pelmebex.common.utils.DensityUtils

class CornersTextView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AppCompatTextView(context, attrs, defStyleAttr) {
    private var orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.TOP_BOTTOM //渐变方向
    private var cornerRadius //圆角半径
            : Float = 0f
    private var bottomLeftRadius //左下角
            : Float = 0f
    private var bottomRightRadius //右下角
            : Float = 0f
    private var topLeftRadius //左上角
            : Float = 0f
    private var topRightRadius //右上角
            : Float = 0f
    private var strokeColor //边框线条颜色
            : Int = 0
    private var strokeWidth //边框线条宽度
            : Int = 0
    private var startColor //渐变开始颜色
            : Int = 0
    private var centerColor //渐变中间颜色
            : Int = 0
    private var endColor //渐变结束颜色
            : Int = 0

    /**
     * 背景颜色值，设置时同时刷新背景
     */
    var solidColorInt = 0
        set(value) {
            field = value
            // Rebuilds through createBackground. The init block assigns this before it reads the
            // radii and stroke, so that first call sees zero radii, and the last call at the end
            // of init updates the same reused drawable.
            background = createBackground(orientation, colors)
        }


    /**
     * 创建背景，已有GradientDrawable背景时在其上更新
     */
    fun createBackground(
            orientation: GradientDrawable.Orientation,
            colors: IntArray?
    ): GradientDrawable {
        // Reusing the current drawable keeps any stroke and fill applied earlier; a new one is
        // made only when the background is absent or is some other type of drawable.
        val drawable = background
        val gd =
                if (drawable is GradientDrawable) {
                    drawable
                } else {
                    GradientDrawable(orientation, colors)
                }
        // Zero means leave the fill alone, so a reused drawable keeps its previous fill.
        if (solidColorInt != 0) gd.setColor(solidColorInt)
        // A non-zero shared radius wins; otherwise cornerRadii takes eight values, an x/y pair per
        // corner in the order top-left, top-right, bottom-right, bottom-left.
        if (cornerRadius != 0f) gd.cornerRadius = cornerRadius else gd.cornerRadii = floatArrayOf(
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
        )
        gd.setStroke(strokeWidth, strokeColor)
        return gd
    }


    // Assigning solidColorInt already rebuilds the background, but that path skips colour 0. The
    // direct setColor below also applies 0, so passing 0 clears the fill of an existing
    // GradientDrawable.
    fun setSolidColor(@ColorInt solidColor: Int) {
        solidColorInt = solidColor
        if (background is GradientDrawable) {
            val gradientDrawable = background as GradientDrawable
            gradientDrawable.setColor(solidColorInt)
        }
    }

    // The width is taken in dp and converted through DensityUtils, while the ctv_strokeWidth
    // attribute is read already in pixels. The stored values show at once only when the background
    // is a GradientDrawable; otherwise they apply on the next createBackground.
    fun setStroke(strokeWidth: Float, @ColorInt strokeColor:Int) {
        this.strokeWidth = DensityUtils.dpToPx(strokeWidth).toInt()
        this.strokeColor = strokeColor;
        if (background is GradientDrawable) {
            val gradientDrawable = background as GradientDrawable
            gradientDrawable.setStroke(this.strokeWidth, this.strokeColor)
        }
    }

    /**
     * 渐变颜色
     */
    val colors: IntArray? =
            if (startColor == 0 && endColor == 0) {
                // Evaluated once while the object is constructed, in declaration order ahead of
                // the init block, so it reflects the colour fields as they stand at that moment. A
                // non-zero centerColor gives a three-stop array.
                if (centerColor != 0) {
                    intArrayOf(startColor, centerColor, endColor)
                } else {
                    intArrayOf(startColor, endColor)
                }
            } else null

    init {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.CornersTextView)
        // Without ctv_solidColor, the fill falls back to the current text colour.
        solidColorInt = arr.getColor(R.styleable.CornersTextView_ctv_solidColor, currentTextColor)
        cornerRadius = arr.getDimension(R.styleable.CornersTextView_ctv_radius, 0f)
        bottomLeftRadius = arr.getDimension(R.styleable.CornersTextView_ctv_bottomLeftRadius, 0f)
        bottomRightRadius = arr.getDimension(R.styleable.CornersTextView_ctv_bottomRightRadius, 0f)
        topLeftRadius = arr.getDimension(R.styleable.CornersTextView_ctv_topLeftRadius, 0f)
        topRightRadius = arr.getDimension(R.styleable.CornersTextView_ctv_topRightRadius, 0f)
        strokeColor = arr.getColor(R.styleable.CornersTextView_ctv_strokeColor, Color.TRANSPARENT)
        strokeWidth = arr.getDimensionPixelSize(R.styleable.CornersTextView_ctv_strokeWidth, 0)
        startColor = arr.getColor(R.styleable.CornersTextView_ctv_startColor, Color.TRANSPARENT)
        centerColor = arr.getColor(R.styleable.CornersTextView_ctv_centerColor, Color.TRANSPARENT)
        endColor = arr.getColor(R.styleable.CornersTextView_ctv_endColor, Color.TRANSPARENT)
        // The integer is used as an index into the Orientation constants, so 0 gives TOP_BOTTOM
        // and a value outside their range throws.
        orientation = GradientDrawable.Orientation.values()[arr.getInt(R.styleable.CornersTextView_ctv_orientation, 0)]
        arr.recycle()
        // Runs after every field is set, updating the drawable created by the solidColorInt
        // assignment above.
        background = createBackground(orientation, colors)
    }
}
