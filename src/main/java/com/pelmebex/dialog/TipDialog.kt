/*
 * Wraps a CommonAskDialog configured by the Builder. build copies the cancelable flag, a title and
 * the button text into a new dialog and wires its button.
 */
package com.pelmebex.dialog

import androidx.annotation.StringRes

/**
 * A tip with one button, built by its Builder; dialogFragment is the dialog to show.
 */
class TipDialog private constructor(@JvmField val dialogFragment: CommonAskDialog) {

    class Params {
        @StringRes
        internal var btnText: Int = 0
        internal var onBottomClick: (() -> Unit)? = null

        fun setBtnTextId(@StringRes id: Int) {
            btnText = id
        }

        fun setOnBottomClickListener(listener: () -> Unit) {
            onBottomClick = listener
        }
    }

    class Builder(private val cancelable: Boolean) {
        @JvmField
        @StringRes
        var titleRes: Int = 0

        @JvmField
        @StringRes
        var messageRes: Int = 0

        @JvmField
        val params = Params()

        fun build(): TipDialog {
            val dialog = CommonAskDialog()
            dialog.isCancelable = cancelable
            // With no titleRes the message string serves as the title: titleRes 0 and messageRes X
            // shows X. Both 0 leaves the title unset.
            val title = if (titleRes != 0) titleRes else messageRes
            if (title != 0) dialog.setTitle(title)
            if (params.btnText != 0) dialog.setPositiveStringId(params.btnText)
            // Either answer closes the dialog first; only a positive one runs the Params callback.
            dialog.setOnBottomClickListener { positive ->
                dialog.dismiss()
                if (positive) params.onBottomClick?.invoke()
            }
            return TipDialog(dialog)
        }
    }
}
