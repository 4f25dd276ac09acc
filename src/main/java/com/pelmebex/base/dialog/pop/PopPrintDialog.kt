/*
 * show either adds the dialog or, when it is already added, only swaps the shown text, so repeated
 * events reuse one dialog. The message comes from the held event, or from the saved state after
 * the fragment is recreated, because the event field is not restored.
 */
package com.pelmebex.base.dialog.pop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.pelmebex.base.R
import com.pelmebex.base.bean.PrintEventBean
import javax.inject.Inject

/** A notice from the document sources (the event's message), with a button that closes it. */
class PopPrintDialog @Inject constructor() : DialogFragment() {
    private var event: PrintEventBean? = null

    fun show(manager: FragmentManager, event: PrintEventBean) {
        this.event = event
        if (!isAdded) {
            show(manager, null)
        } else {
            view?.findViewById<TextView>(R.id.base_popprint_msg)?.text = event.errorMsg
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.base_dialog_pop_print, container, false)
        // After a restore the event is null and the saved text is used; with neither, the message
        // is blank.
        root.findViewById<TextView>(R.id.base_popprint_msg)!!.text =
            event?.errorMsg ?: savedInstanceState?.getCharSequence(KEY_MSG)
        root.findViewById<View>(R.id.base_popprint_ok)!!.setOnClickListener { dismiss() }
        return root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the text on screen, which stays the latest message even after updates made through
        // show.
        outState.putCharSequence(KEY_MSG, view?.findViewById<TextView>(R.id.base_popprint_msg)?.text)
    }

    private companion object {
        const val KEY_MSG = "base_popprint_msg"
    }
}
