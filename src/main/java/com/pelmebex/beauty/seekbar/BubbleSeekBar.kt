package com.pelmebex.beauty.seekbar

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

/** A seek bar from -100 to 100 (0 in the middle) that tells its listener each change, the lift and the end. */
class BubbleSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatSeekBar(context, attrs) {

    interface OnProgressChangedListener {
        fun onProgressChanged(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean)

        fun getProgressOnActionUp(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float)

        fun getProgressOnFinally(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean)
    }

    private var listener: OnProgressChangedListener? = null

    init {
        max = RANGE * 2
        super.setProgress(RANGE)
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val value = progress - RANGE
                listener?.onProgressChanged(this@BubbleSeekBar, value, value.toFloat(), fromUser)
                listener?.getProgressOnFinally(this@BubbleSeekBar, value, value.toFloat(), fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val value = seekBar.progress - RANGE
                listener?.getProgressOnActionUp(this@BubbleSeekBar, value, value.toFloat())
            }
        })
    }

    fun setOnProgressChangedListener(listener: OnProgressChangedListener?) {
        this.listener = listener
    }

    /** Moves the bar to the value (-100 to 100); the listener hears it as not from the user. */
    override fun setProgress(progress: Int) {
        super.setProgress(progress + RANGE)
    }

    companion object {
        const val RANGE = 100
    }
}
