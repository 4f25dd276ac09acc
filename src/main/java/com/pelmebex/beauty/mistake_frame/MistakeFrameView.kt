/*
 * imageRect locates the fitted picture on screen; onDraw maps each frame into it, and onTouchEvent
 * hit-tests, drags or resizes frames there and calls updateRadio after each change. addFrames,
 * addFrame and accepting or removing a frame by its icon report to the watcher and the count
 * callback. The tip moves from CLIP_DRAG to CLIP_ZOOM to CLIP_CONTINUE as the user moves and then
 * resizes a frame, goes to CLIP_DELETE on a removal, and is drawn under the last frame while
 * needDrawTip is set.
 */
package com.pelmebex.beauty.mistake_frame

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.pelmebex.common.utils.DensityUtils

/**
 * A page picture with the question frames drawn over it. A frame's icon in its middle accepts a
 * detected frame (PRE_CHECK: add) or removes a framed one (EDITABLE: delete); dragging a frame
 * moves it, dragging its lower right corner resizes it. Frames are kept as fractions of the
 * picture (FrameData's ratios), so they follow it wherever it is drawn.
 */
class MistakeFrameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    /**
     * Later frames draw on top, and a press picks the last frame containing it, so the topmost
     * wins.
     */
    private val frames = ArrayList<FrameData>()
    private var needDrawTip = false
    private var tipState: ClipTipState? = null
    private var onFrameCountChanged: (() -> Unit)? = null
    private var onClipTipState: ((ClipTipState) -> Unit)? = null
    private var onFrameWatcher: ((Boolean, List<FrameData>) -> Unit)? = null

    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = DensityUtils.dpToPx(2f)
    }
    private val number = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = DensityUtils.dpToPx(12f)
    }
    /**
     * Side of the number badge and of the resize corner; a quarter of it is the drag slop and
     * twice it the smallest frame side.
     */
    private val corner = DensityUtils.dpToPx(24f)

    /**
     * One gesture's state from press to release: the pressed frame, whether its corner was hit,
     * whether it has passed the slop, and the last point each move's delta is taken from.
     */
    private var touched: FrameData? = null
    private var resizing = false
    private var moved = false
    private var lastX = 0f
    private var lastY = 0f

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    fun setNeedDrawTip(need: Boolean) {
        needDrawTip = need
        invalidate()
    }

    fun setOnFrameCountChangedCallBack(callBack: () -> Unit) {
        onFrameCountChanged = callBack
    }

    fun setOnClipTipStateCallBack(callBack: (ClipTipState) -> Unit) {
        onClipTipState = callBack
    }

    /** Told of frames shown or added (true) and of frames removed (false). */
    fun setOnFrameWatcher(watcher: (Boolean, List<FrameData>) -> Unit) {
        onFrameWatcher = watcher
    }

    /** Shows these frames (the page's) in place of those shown. */
    fun addFrames(list: List<FrameData>) {
        frames.clear()
        frames.addAll(list)
        onFrameWatcher?.invoke(true, list)
        onFrameCountChanged?.invoke()
        invalidate()
    }

    /** A new frame across the middle of the picture, to be moved and sized over a question. */
    fun addFrame() {
        val image = imageRect() ?: return
        // For a picture at (0, 0) sized 800 by 400 the frame is at left 100, top 150, 600 wide and
        // 100 tall.
        val frame = FrameData.build(resources, image.left + image.width() / 8, image.top + image.height() * 3 / 8,
            image.width() * 3 / 4, image.height() / 4)
        frame.updateRadio(image)
        frames.add(frame)
        onFrameWatcher?.invoke(true, listOf(frame))
        onFrameCountChanged?.invoke()
        // Adding a frame with tips on restarts the tip sequence at its first step.
        if (needDrawTip) tip(ClipTipState.CLIP_DRAG)
        invalidate()
    }

    /** Removes the frames shown (the page changes). */
    fun clear() {
        frames.clear()
        tipState = null
        invalidate()
    }

    private fun tip(state: ClipTipState?) {
        tipState = state
        state?.let { onClipTipState?.invoke(it) }
    }

    private fun imageRect(): RectF? {
        val picture = drawable ?: return null
        val rect = RectF(0f, 0f, picture.intrinsicWidth.toFloat(), picture.intrinsicHeight.toFloat())
        // The intrinsic size goes through the image matrix and then the padding, giving screen
        // coordinates; an unmeasured or empty picture gives null, which stops both drawing and
        // touch handling.
        imageMatrix.mapRect(rect)
        rect.offset(paddingLeft.toFloat(), paddingTop.toFloat())
        return if (rect.width() > 0 && rect.height() > 0) rect else null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val image = imageRect() ?: return
        frames.forEach { frame ->
            val rect = frame.calculateFrameRect(image)
            fill.color = Color.parseColor(frame.middleAreaColorString)
            canvas.drawRect(rect, fill)
            stroke.color = if (frame.state == FrameState.PRE_CHECK) Color.GRAY else Color.parseColor("#3480FF")
            canvas.drawRect(rect, stroke)
            if (frame.sort > 0 && frame.state != FrameState.PRE_CHECK) {
                fill.color = Color.parseColor("#3480FF")
                canvas.drawRect(rect.left, rect.top, rect.left + corner, rect.top + corner, fill)
                canvas.drawText(frame.sort.toString(), rect.left + corner / 4, rect.top + corner * 3 / 4, number)
            }
            frame.iconBitmap?.let { canvas.drawBitmap(it, null, frame.calculateRectF(1f), null) }
        }
        val state = tipState
        val last = frames.lastOrNull()
        if (needDrawTip && state != null && last != null) {
            ContextCompat.getDrawable(context, state.res)?.let { art ->
                val top = last.bottom.toInt()
                art.setBounds(last.left.toInt(), top, last.left.toInt() + art.intrinsicWidth, top + art.intrinsicHeight)
                art.draw(canvas)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val image = imageRect() ?: return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A press outside every frame is left to the image view's own handling.
                touched = frames.lastOrNull { it.calculateFrameRect(image).contains(event.x, event.y) }
                    ?: return super.onTouchEvent(event)
                val rect = touched!!.frameRectF
                resizing = event.x > rect.right - corner && event.y > rect.bottom - corner
                moved = false
                lastX = event.x
                lastY = event.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val frame = touched ?: return false
                val dx = event.x - lastX
                val dy = event.y - lastY
                // Until the first real move, a finger within a quarter corner (6 dp) of the press
                // is ignored, so a tap on the icon isn't taken for a drag.
                if (!moved && Math.hypot(dx.toDouble(), dy.toDouble()) < corner / 4) return true
                moved = true
                val rect = frame.frameRectF
                if (resizing) {
                    // Right and bottom follow the finger but stay inside the picture and at least
                    // 2 * corner (48 dp) from left and top, unless the picture edge is nearer.
                    rect.right = (rect.right + dx).coerceIn(minOf(rect.left + corner * 2, image.right), image.right)
                    rect.bottom = (rect.bottom + dy).coerceIn(minOf(rect.top + corner * 2, image.bottom), image.bottom)
                } else {
                    // The offset is cut so the frame stays inside the picture: with its left 10 px
                    // from the picture's left, a dx of -30 becomes -10.
                    rect.offset(dx.coerceIn(image.left - rect.left, image.right - rect.right),
                        dy.coerceIn(image.top - rect.top, image.bottom - rect.bottom))
                }
                frame.updateRadio(image)
                lastX = event.x
                lastY = event.y
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                val frame = touched ?: return false
                touched = null
                if (moved) {
                    // Tips advance only in order: a move at CLIP_DRAG leads to CLIP_ZOOM, a resize
                    // at CLIP_ZOOM to CLIP_CONTINUE; other gestures leave the tip alone.
                    if (tipState == ClipTipState.CLIP_DRAG && !resizing) tip(ClipTipState.CLIP_ZOOM)
                    else if (tipState == ClipTipState.CLIP_ZOOM && resizing) tip(ClipTipState.CLIP_CONTINUE)
                } else if (frame.calculateRectF(1f).contains(event.x, event.y)) {
                    // A tap that did not move and lands on the icon acts by state; elsewhere in
                    // the frame it does nothing.
                    when (frame.state) {
                        FrameState.PRE_CHECK -> {
                            frame.state = FrameState.EDITABLE
                            onFrameWatcher?.invoke(true, listOf(frame))
                        }
                        FrameState.EDITABLE -> {
                            frames.remove(frame)
                            onFrameWatcher?.invoke(false, listOf(frame))
                            tip(ClipTipState.CLIP_DELETE)
                        }
                        FrameState.COMPLETE -> Unit
                    }
                    onFrameCountChanged?.invoke()
                }
                invalidate()
            }
            // A cancelled gesture only forgets the frame; moves already applied stay.
            MotionEvent.ACTION_CANCEL -> touched = null
        }
        return true
    }
}
