package com.pelmebex.beauty.preview

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView

/** The photo a preview shows large; a tap on it dismisses the preview. */
class PreviewPhoto(context: Context) : AppCompatImageView(context) {
    fun interface OnDismissListener {
        fun onDismiss()
    }

    fun setOnDismissListener(listener: OnDismissListener) {
        setOnClickListener { listener.onDismiss() }
    }
}
