package com.pelmebex.photo.mistake_frame.vm

import android.app.Application
import android.graphics.Bitmap
import android.graphics.RectF
import androidx.lifecycle.MutableLiveData
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.work.coverBitmap2Local
import com.pelmebex.beauty.mistake_frame.FrameData
import com.pelmebex.beauty.mistake_frame.FrameState
import com.pelmebex.datasql.bean.PicPrintBean
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * The question frames of the mistake-frame screen: every page's frames (the auto-detected ones as
 * they came, and those shown), the steps done, and the clipping of the framed questions.
 */
@HiltViewModel
class MistakeVm @Inject constructor(application: Application) : BaseViewModel(application) {
    /** 1: the frames changed. */
    val liveData = MutableLiveData<Int>()

    /** The frames of all pages, each marked (flag) with its page's picture. */
    val cacheFrames = ArrayList<FrameData>()

    /** The auto-detected frames as they came, to be shown again. */
    val orgAutoFrames = ArrayList<FrameData>()

    var autoFrame = false
    var uploadedPhotoSuccess = false
    var erasedSuccess = false

    /** The number of the next question framed: one after the highest given. */
    val newSort: Int
        get() = (cacheFrames.filter { it.state != FrameState.PRE_CHECK }.maxOfOrNull { it.sort } ?: 0) + 1

    /**
     * Clips each frame (kept as fractions of its page) out of both pictures of the page, where
     * they lie in rectRight and rectLeft; answers one picture bean a question: its original
     * (editedPath, from the right) and its erased copy (editedBwPath, from the left), numbered by
     * the frame's sort.
     */
    fun clipFrames(
        bmpRight: Bitmap, rectRight: RectF,
        bmpLeft: Bitmap, rectLeft: RectF,
        frames: List<FrameData>
    ): ArrayList<PicPrintBean>? {
        if (frames.isEmpty()) return null
        return frames.mapTo(ArrayList()) { frame ->
            PicPrintBean().apply {
                editedPath = clip(bmpRight, rectRight, frame).coverBitmap2Local("jpg")
                editedBwPath = clip(bmpLeft, rectLeft, frame).coverBitmap2Local("jpg")
                sourcePath = editedPath
                fileName = "mistake_${frame.sort}.jpg"
                copies = 1
                customeFlag = frame.sort
            }
        }
    }

    private fun clip(bitmap: Bitmap, rect: RectF, frame: FrameData): Bitmap {
        val left = (rect.left + rect.width() * frame.dlRadio).roundToInt().coerceIn(0, bitmap.width - 1)
        val top = (rect.top + rect.height() * frame.dtRadio).roundToInt().coerceIn(0, bitmap.height - 1)
        val width = (rect.width() * frame.widthRadio).roundToInt().coerceIn(1, bitmap.width - left)
        val height = (rect.height() * frame.heightRadio).roundToInt().coerceIn(1, bitmap.height - top)
        return Bitmap.createBitmap(bitmap, left, top, width, height)
    }
}
