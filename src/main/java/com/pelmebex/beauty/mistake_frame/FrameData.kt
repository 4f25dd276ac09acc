/*
 * Holds one rectangular frame drawn over an image: its rectangle, state, ordering key, state icons
 * and its position relative to the image. updateRadio records the frame's offsets and size as
 * fractions of an image rectangle. reCalculateFrameRect or calculateFrameRect later rebuilds the
 * frame from those fractions for a new image rectangle, so updateRadio must run first or the
 * default ratios of 1 apply. build creates an instance and loads its icons, and calculateRectF
 * centres the state icon inside the frame.
 */
package com.pelmebex.beauty.mistake_frame

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.RectF

import com.pelmebex.base.R

import com.pelmebex.image.utils.BitmapUtils
import com.pelmebex.common.utils.DensityUtils

import kotlin.math.abs

/**
 * 缓存错题框的坐标
 * 缓存错题框的大小
 */
data class FrameData(
    var state: FrameState,
    var sort: Int,
    var frameRectF: RectF
) : Comparable<FrameData> {
    /**
     * Icons loaded by initIconBitmap; until then iconBitmap yields null in every state.
     */
    private var editedBitmap: Bitmap? = null
    private var preCheckBitmap: Bitmap? = null
    /**
     * Fractions of the image rectangle set by updateRadio: top offset, left offset, width and
     * height; each defaults to 1.
     */
    var dtRadio = 1f
    var dlRadio = 1f
    var widthRadio = 1f
    var heightRadio = 1f
    /**
     * Reused output of calculateRectF; callers get this same instance back each time.
     */
    var bitmapRectF = RectF()
    var flag: Any? = null


    val left: Float
        get() = frameRectF.left

    val top: Float
        get() = frameRectF.top

    val right: Float
        get() = frameRectF.right

    val bottom: Float
        get() = frameRectF.bottom

    val width: Float
        get() = frameRectF.width()

    val height: Float
        get() = frameRectF.height()

    val centerX: Float
        get() = frameRectF.centerX()

    val centerY: Float
        get() = frameRectF.centerY()

    val iconBitmap: Bitmap?
        get() {
            // COMPLETE frames have no icon.
            return when (state) {
                FrameState.EDITABLE -> editedBitmap
                FrameState.PRE_CHECK -> preCheckBitmap
                FrameState.COMPLETE -> null
            }
        }

    val middleAreaColorString : String
    get() {
        // EDITABLE and COMPLETE share one fill colour string; PRE_CHECK uses another.
        return when (state) {
            FrameState.EDITABLE,
            FrameState.COMPLETE -> "#143480FF"
            FrameState.PRE_CHECK -> "#1A000000"
        }
    }



    /**
     * Rectangles are copied into new RectF objects so later edits stay separate, but the two
     * bitmaps and flag are shared by reference with the source.
     */
    fun copy(): FrameData {
        val frameData = FrameData()
        frameData.state = state
        frameData.sort = sort
        frameData.frameRectF = RectF(frameRectF)
        frameData.editedBitmap = editedBitmap
        frameData.preCheckBitmap = preCheckBitmap
        frameData.bitmapRectF = RectF(bitmapRectF)
        frameData.flag = flag
        frameData.dtRadio = dtRadio
        frameData.dlRadio = dlRadio
        frameData.widthRadio = widthRadio
        frameData.heightRadio = heightRadio
        return frameData
    }

    /**
     * Equality is identity, so a copy with identical fields is not equal to its source.
     */
    override fun equals(other: Any?): Boolean {
        return other is FrameData && other === this
    }

    /**
     * Mixes every field with the multiply-by-31 pattern, so the hash changes whenever any mutable
     * field changes.
     */
    override fun hashCode(): Int {
        var result = state.hashCode()
        result = 31 * result + frameRectF.hashCode()
        result = 31 * result + sort
        result = 31 * result + dtRadio.hashCode()
        result = 31 * result + dlRadio.hashCode()
        result = 31 * result + widthRadio.hashCode()
        result = 31 * result + heightRadio.hashCode()
        result = 31 * result + (editedBitmap?.hashCode() ?: 0)
        result = 31 * result + (preCheckBitmap?.hashCode() ?: 0)
        result = 31 * result + bitmapRectF.hashCode()
        result = 31 * result + (flag?.hashCode() ?: 0)
        return result
    }

    /**
     * Starts EDITABLE with sort 0 and an empty rectangle.
     */
    constructor() : this(FrameState.EDITABLE, 0, RectF())

    fun initIconBitmap(res: Resources) {
        editedBitmap =
            BitmapUtils.decodeResource(res, R.mipmap.view_icon_delete_blue, 1)

        preCheckBitmap =
            BitmapUtils.decodeResource(res, R.mipmap.view_icon_add_gray, 1)
    }

    /**
     * Offsets are taken as absolute distances. Example: image (100,200,500,1000) and frame left
     * 150, top 400, size 200x100 give dlRadio 0.125, dtRadio 0.25, widthRadio 0.5, heightRadio
     * 0.125. An image with zero width or height gives infinite or NaN ratios.
     */
    fun updateRadio(imgRectF: RectF) {
        dtRadio = abs(top - imgRectF.top) / imgRectF.height()
        dlRadio = abs(left - imgRectF.left) / imgRectF.width()
        widthRadio = this.width / imgRectF.width()
        heightRadio = this.height / imgRectF.height()
    }

    /**
     * Rebuilds the frame in place; right and bottom use the new left and top, so this order is
     * needed. With the ratios above and image (0,0,800,1600) the frame becomes (100,400,500,600).
     */
    fun reCalculateFrameRect(imgRectF: RectF) {
        frameRectF.left = imgRectF.width() * dlRadio + imgRectF.left
        frameRectF.top = imgRectF.height() * dtRadio + imgRectF.top
        frameRectF.right = imgRectF.width() * widthRadio + frameRectF.left
        frameRectF.bottom = imgRectF.height() * heightRadio + frameRectF.top
    }

    /**
     * Sorts by descending sort: a frame with sort 3 compared with one of sort 1 gives -2, so it
     * comes first.
     */
    override fun compareTo(other: FrameData): Int {
        return other.sort - this.sort
    }

    companion object {
        /**
         * Icon side length, 20 dp converted to pixels.
         */
        @JvmField
        val DEFAULT_BITMAP_SIZE:Float = DensityUtils.dpToPx(20f)

        fun build(
            res: Resources,
            left: Float, top: Float,
            width: Float, height: Float,
            state: FrameState = FrameState.EDITABLE
        ):FrameData{
            val cacheFrameData = FrameData()
            val rectF = cacheFrameData.frameRectF
            // Indexed assignment calls RectF.set(left, top, right, bottom), turning the given size
            // into corner coordinates.
            rectF[left, top, left + width] = top + height
            cacheFrameData.frameRectF = rectF
            // Both icons are loaded regardless of state; state only selects which one iconBitmap
            // returns.
            cacheFrameData.initIconBitmap(res)
            cacheFrameData.state = state
            return cacheFrameData
        }
    }

    /**
     * Centres a square icon whose side is DEFAULT_BITMAP_SIZE times scale. Example: frame
     * (0,0,100,60) with a 20-pixel side gives (40,20,60,40).
     */
    fun calculateRectF(scale:Float): RectF {
        val bitmapWidth = DEFAULT_BITMAP_SIZE * scale
        val bitmapHeight = bitmapWidth
        val l = left + (width - bitmapWidth) / 2
        val t = top + (height - bitmapHeight) / 2
        bitmapRectF.set(l, t, l + bitmapWidth, t + bitmapHeight)
        return bitmapRectF
    }

    /**
     * Prints only state, sort and frameRectF.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("FrameData")
        sb.append('(')
        sb.append("state=")
        sb.append(state)
        sb.append(", ")
        sb.append("sort=")
        sb.append(sort)
        sb.append(", ")
        sb.append("frameRectF=")
        sb.append(frameRectF)
        sb.append(')')
        return sb.toString()
    }

    /**
     * Returns the same frameRectF instance, now updated from the stored ratios.
     */
    fun calculateFrameRect(imgRectF: RectF): RectF {
        reCalculateFrameRect(imgRectF)
        return frameRectF
    }

}
