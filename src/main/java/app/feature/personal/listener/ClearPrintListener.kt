package app.feature.personal.listener

import com.pelmebex.base.listener.OnButtonListener
import com.velbedex.personal.fragment.DeviceSetBaseFrag

/** The question before the printer's print queue is emptied: agreeing empties it (event 120). */
class ClearPrintListener(private val frag: DeviceSetBaseFrag) : OnButtonListener {
    override fun onPositive() {
        frag.askDialog.dismissDialog()
        frag.viewModel.clearPrintQueue(frag.printer.sn)
    }

    override fun onNegative() {
        frag.askDialog.dismissDialog()
    }
}
