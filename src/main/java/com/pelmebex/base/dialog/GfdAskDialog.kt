package com.pelmebex.base.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.pelmebex.base.listener.OnButtonListener

class GfdAskDialog : DialogFragment() {
    @StringRes
    private var contentId = 0

    @StringRes
    private var positiveId = android.R.string.ok

    @StringRes
    private var negativeId = android.R.string.cancel

    private var buttonListener: OnButtonListener? = null

    fun setContent(@StringRes id: Int) {
        contentId = id
    }

    fun setPositiveTxt(@StringRes id: Int) {
        positiveId = id
    }

    fun setNagativeTxt(@StringRes id: Int) {
        negativeId = id
    }

    fun setOnButtonListener(listener: OnButtonListener?) {
        buttonListener = listener
    }

    /** The question with its two buttons; the positive answer's listener closes the dialog itself. */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        if (contentId != 0) {
            builder.setMessage(contentId)
        }
        builder.setPositiveButton(positiveId, null)
        builder.setNegativeButton(negativeId) { _, _ ->
            buttonListener?.onNegative()
        }
        val dialog = builder.create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { buttonListener?.onPositive() }
        }
        return dialog
    }
}
