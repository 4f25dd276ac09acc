package com.pelmebex.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.pelmebex.base.bean.NPSKeyEnum
import com.pelmebex.dialog.R
import core.print.base.prefs.PreferenceUtil

/** Asks how likely the user is to recommend the feature (0 to 10); the score chosen is kept under the feature's key. */
class NPSDialog : DialogFragment() {
    var keyEnum: NPSKeyEnum? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val scores = Array(11) { it.toString() }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.tool_nps_title)
            .setItems(scores) { _, which ->
                keyEnum?.let { PreferenceUtil.putInt(it.key + "_score", which) }
                dismiss()
            }
            .create()
    }
}
