/*
 * Builds its whole view in code: a vertical, centred column with a spinner above a text line. Any
 * dismissal, whatever its cause, sets hideDialog to true for its observers.
 */
package com.pelmebex.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.MutableLiveData

/** A modal spinner with a line of text; hideDialog tells when it has been closed. */
class LoadingDialog(context: Context) : Dialog(context) {
    val hideDialog = MutableLiveData<Boolean>()

    private val text = TextView(context)

    init {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // 24 dp turned into pixels, for example 48 px at density 2.0.
            val pad = (24 * context.resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            addView(ProgressBar(context))
            addView(text)
        })
        setOnDismissListener { hideDialog.value = true }
    }

    fun setLoadingText(loadText: String?) {
        text.text = loadText
    }
}
