/*
 * Inflates the printer settings layout and checks its two radio groups to match the session's
 * current printer. Each later change goes to its listener as a string, together with the printer's
 * sn, which may be null. The listeners are read from fields when a change happens, so they only
 * need to be set before the user touches the dialog.
 */
package com.pelmebex.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import com.pelmebex.base.R
import com.pelmebex.base.user.UserSession
import javax.inject.Inject

/**
 * The current printer's default colour ("Color"/"Mono") and page order ("normal"/"reverse"): a
 * change goes to its listener with the printer's sn; save closes through the save listener.
 */
class PrinterSetDialog @Inject constructor() : DialogFragment() {
    private var onColorSetListener: ((String?, String) -> Unit)? = null
    private var onOrderSetListener: ((String?, String) -> Unit)? = null
    private var onSaveSetListener: (() -> Unit)? = null

    fun setOnColorSetListener(listener: (String?, String) -> Unit) {
        onColorSetListener = listener
    }

    fun setOnOrderSetListener(listener: (String?, String) -> Unit) {
        onOrderSetListener = listener
    }

    fun setOnSaveSetListener(listener: () -> Unit) {
        onSaveSetListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.base_dialog_printer_set, container, false)
        val printer = UserSession.currentPrinter
        val color = root.findViewById<RadioGroup>(R.id.base_printerset_color)!!
        // The match ignores case; with no printer, or any value other than "Color", the mono
        // button is checked.
        color.check(if ("Color".equals(printer?.defaultPrintColor, true)) R.id.base_printerset_color_yes else R.id.base_printerset_color_no)
        // Attached after the initial check, so setting up the starting state reports no change.
        color.setOnCheckedChangeListener { _, id ->
            onColorSetListener?.invoke(printer?.sn, if (id == R.id.base_printerset_color_yes) "Color" else "Mono")
        }
        val order = root.findViewById<RadioGroup>(R.id.base_printerset_order)!!
        // Any value other than "reverse" (case ignored), or no printer, starts the normal order.
        order.check(if ("reverse".equals(printer?.printOrder, true)) R.id.base_printerset_order_reverse else R.id.base_printerset_order_normal)
        order.setOnCheckedChangeListener { _, id ->
            onOrderSetListener?.invoke(printer?.sn, if (id == R.id.base_printerset_order_reverse) "reverse" else "normal")
        }
        // Save only calls its listener; the dialog stays open unless that listener dismisses it.
        root.findViewById<View>(R.id.base_printerset_save)!!.setOnClickListener { onSaveSetListener?.invoke() }
        return root
    }
}
