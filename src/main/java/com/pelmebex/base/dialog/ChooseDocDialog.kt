/*
 * Inflates base_dialog_choose_doc and links each of six source views to a fixed type code, which
 * goes to the listener from setOnTypeClickListener. The dialog stays open after a tap.
 */
package com.pelmebex.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.pelmebex.base.R
import javax.inject.Inject

/**
 * Where to add documents from: 1 WeChat, 2 this phone, 3 QQ, 4 DingTalk, 5 WPS, 7 QQ Mail. The
 * chosen type goes to the listener.
 */
class ChooseDocDialog @Inject constructor() : DialogFragment() {
    private var onTypeClickListener: ((Int) -> Unit)? = null

    fun setOnTypeClickListener(listener: (Int) -> Unit) {
        onTypeClickListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.base_dialog_choose_doc, container, false)
        // No view maps to 6, so the codes jump from 5 to 7.
        val types = mapOf(
            R.id.base_choosedoc_wechat to 1, R.id.base_choosedoc_local to 2, R.id.base_choosedoc_qq to 3,
            R.id.base_choosedoc_ding to 4, R.id.base_choosedoc_wps to 5, R.id.base_choosedoc_email to 7,
        )
        for ((id, type) in types) {
            // A null from findViewById is skipped, so a layout without one of these ids simply
            // loses that choice.
            root.findViewById<View>(id)?.setOnClickListener { onTypeClickListener?.invoke(type) }
        }
        return root
    }
}
