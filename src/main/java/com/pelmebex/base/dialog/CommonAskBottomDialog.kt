/*
 * Inflates base_dialog_ask_bottom and fills its tag, question and two buttons from string resource
 * ids set beforehand. In onStart it moves the window to the bottom edge at full width. Neither
 * button dismisses the dialog; both only report to the action listener, which must close it. The
 * dismiss callback runs from onCancel, so it fires when the user cancels with back or an outside
 * tap, not when code dismisses the dialog.
 */
package com.pelmebex.base.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.pelmebex.base.R
import javax.inject.Inject

/**
 * A question at the bottom of the screen with a positive and a negative button: the action
 * listener hears true for the positive one and false for the negative one.
 */
class CommonAskBottomDialog @Inject constructor() : DialogFragment() {
    /**
     * 0 means no question was set, and the layout's own text then stays.
     */
    @StringRes
    private var contentText = 0
    @StringRes
    private var positiveText = R.string.base_sure
    @StringRes
    private var negativeText = R.string.base_cancle
    private var showTag = true
    private var actionListener: ((Boolean) -> Unit)? = null
    private var dismissCallBack: (() -> Unit)? = null

    fun setContentText(@StringRes text: Int) {
        contentText = text
    }

    fun setPositiveText(@StringRes text: Int) {
        positiveText = text
    }

    fun setNegativeText(@StringRes text: Int) {
        negativeText = text
    }

    /** Whether the "提示" tag above the question shows. */
    fun setShowTag(show: Boolean) {
        showTag = show
    }

    fun setOnActionClickListener(listener: (Boolean) -> Unit) {
        actionListener = listener
    }

    fun setOnDismissCallBack(callBack: () -> Unit) {
        dismissCallBack = callBack
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.base_dialog_ask_bottom, container, false)
        // The !! assumes the layout has these ids; a missing one throws NullPointerException while
        // the view is built.
        view.findViewById<TextView>(R.id.base_askbottom_tag)!!.visibility = if (showTag) View.VISIBLE else View.GONE
        if (contentText != 0) view.findViewById<TextView>(R.id.base_askbottom_content)!!.setText(contentText)
        view.findViewById<TextView>(R.id.base_askbottom_positive)!!.apply {
            setText(positiveText)
            setOnClickListener { actionListener?.invoke(true) }
        }
        view.findViewById<TextView>(R.id.base_askbottom_negative)!!.apply {
            setText(negativeText)
            setOnClickListener { actionListener?.invoke(false) }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog's window exists only once the dialog has been
        // created; setLayout here replaces the default width with full width.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCancel(dialog: android.content.DialogInterface) {
        super.onCancel(dialog)
        dismissCallBack?.invoke()
    }
}
