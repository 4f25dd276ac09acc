/*
 * Shows an offer's image above a countdown in a dialog pinned to the bottom of the screen. The
 * caller sets imgUrl, expiresAt and both listeners before the view is built, because onCreateView
 * reads them only then. A CountDownTimer started there rewrites the text each second and closes
 * the dialog when it runs out; a click on the image closes it as well. Every close goes through
 * onDismiss, which stops the timer and then calls onDismissListener.
 */
package com.pelmebex.bridge.dialog.impl

import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.pelmebex.base.glide.GlideImageLoader
import javax.inject.Inject

/**
 * A dialog at the bottom with the offer's image and the time left until expiresAt (milliseconds
 * of countdown); a click on the image calls onImageClickListener.
 */
class BottomCountdownDialog @Inject constructor() : DialogFragment() {
    var imgUrl: String? = null
    var expiresAt = 0L
    var onImageClickListener: (() -> Unit)? = null
    var onDismissListener: (() -> Unit)? = null

    private var timer: CountDownTimer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val image = ImageView(context).apply {
            adjustViewBounds = true
            setOnClickListener {
                onImageClickListener?.invoke()
                dismiss()
            }
        }
        GlideImageLoader.get().loadImage(context, imgUrl, image)
        val left = TextView(context).apply { gravity = Gravity.CENTER }
        timer = object : CountDownTimer(expiresAt, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds split into hours, minutes and seconds: 3,725,000 ms gives s = 3725
                // and the text 01:02:05. Past 99 hours the hour field just takes more digits.
                val s = millisUntilFinished / 1000
                left.text = String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
            }

            override fun onFinish() {
                // The timer can finish after the host has saved its state, where a plain dismiss
                // would throw.
                dismissAllowingStateLoss()
            }
        }.start()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(image)
            addView(left)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onDismiss(dialog: DialogInterface) {
        timer?.cancel()
        onDismissListener?.invoke()
        super.onDismiss(dialog)
    }
}
