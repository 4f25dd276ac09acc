package com.pelmebex.base.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.pelmebex.base.R

/**
 * A screen-wide wait while a job runs: its tip and sub-tip, optionally a progress bar and an action
 * button. It cannot be cancelled by the user; the screen that shows it dismisses it.
 */
class ProgressFullScreenDialog : DialogFragment() {
    var tips: String? = null
    var subTips: String? = null
    var showProgress = true
    var showActionButton = true
    var subTipsGravity = Gravity.START

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.base_dialog_progress_full_screen, container, false)
        root.findViewById<TextView>(R.id.base_progress_tips)!!.text = tips
        root.findViewById<TextView>(R.id.base_progress_sub_tips)!!.apply {
            text = subTips
            gravity = subTipsGravity
        }
        root.findViewById<View>(R.id.base_progress_bar)!!.visibility = if (showProgress) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.base_progress_action)!!.visibility = if (showActionButton) View.VISIBLE else View.GONE
        return root
    }
}
