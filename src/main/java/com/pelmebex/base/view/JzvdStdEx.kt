/*
 * Extends the JzvdStd player so callers can observe it through two lambdas, and so audio URLs keep
 * their poster. Each state hook runs the superclass first and then passes the current state to
 * onStateChangedListener; progress updates forward position and duration. When the data source's
 * current URL is a String ending in ".mp3", the poster stays visible and the start button is
 * hidden.
 */
package com.pelmebex.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.pelmebex.common.log.Logger2
import com.pelmebex.video.JzvdStd

class JzvdStdEx : JzvdStd  {

    var onStateChangedListener: ((Int) -> Unit)? = null
    var onProgressChangedListener: ((Long, Long) -> Unit)? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * state is read after super returns, so the listener gets whatever value the superclass left
     * in it.
     */
    override fun onStateAutoComplete() {
        super.onStateAutoComplete()
        onStateChangedListener?.invoke(state)
    }

    override fun onStatePause() {
        super.onStatePause()
        onStateChangedListener?.invoke(state)
    }

    override fun onStatePlaying() {
        super.onStatePlaying()
        onStateChangedListener?.invoke(state)
    }

    override fun onStatePreparing() {
        super.onStatePreparing()
        onStateChangedListener?.invoke(state)
    }

    override fun onClick(v: View?) {
        super.onClick(v)

    }

    /**
     * The percentage argument is dropped; only position and duration reach the listener.
     */
    override fun onProgress(progress: Int, position: Long, duration: Long) {
        super.onProgress(progress, position, duration)
        onProgressChangedListener?.invoke(position, duration)
    }

    /**
     * Any exception from the superclass reset is logged by its message and not rethrown.
     */
    override fun reset() {
        try {
            super.reset()
        } catch (e: Exception) {
            Logger2.error(e.message)
        }
    }

    override fun setAllControlsVisiblity(topCon: Int, bottomCon: Int, startBtn: Int, loadingPro: Int, posterImg: Int, bottomPro: Int, retryLayout: Int) {
        // A non-String URL or one ending in anything else keeps the caller's poster visibility;
        // INVISIBLE on the start button below keeps its layout space.
        if ((jzDataSource.currentUrl as? String)?.endsWith(".mp3") == true) {
            super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, View.VISIBLE, bottomPro, retryLayout)
        } else {
            super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, posterImg, bottomPro, retryLayout)
        }
    }

    override fun updateStartImage() {
        super.updateStartImage()
        if ((jzDataSource.currentUrl as? String)?.endsWith(".mp3") == true) {
            startButton.visibility = View.INVISIBLE
        } else {
            super.updateStartImage()
        }
    }

}
