/*
 * Builds an AlertDialog whose positive button calls the export listener. The negative button has
 * no handler and only closes the dialog.
 */
package com.pelmebex.base.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.pelmebex.base.R

/** Asks whether to export the chosen photos as a PDF. */
class ExportDialog : DialogFragment() {
    private var listener: OnExportListener? = null

    fun interface OnExportListener {
        fun onExport()
    }

    fun setOnExportListener(listener: OnExportListener) {
        this.listener = listener
    }

    /**
     * The listener field is read when the button is pressed, so setOnExportListener still takes
     * effect after the dialog is created.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.base_export_pdf_ask)
            .setPositiveButton(R.string.base_export_pdf) { _, _ -> listener?.onExport() }
            .setNegativeButton(R.string.base_cancel, null)
            .create()
}
