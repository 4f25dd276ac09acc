package app.feature.personal.listener

import com.pelmebex.base.listener.OnButtonListener
import com.velbedex.personal.fragment.DeviceSetBaseFrag

/** The explanation shown at the first PC-print switch: agreeing sends the switch, declining puts it back. */
class PrintWayListener(private val frag: DeviceSetBaseFrag) : OnButtonListener {
    override fun onPositive() {
        frag.askDialog.dismissDialog()
        frag.viewModel.switchConnection(frag.printer.sn, frag.binding.pcPrintSwitch.isChecked)
    }

    override fun onNegative() {
        frag.askDialog.dismissDialog()
        frag.updatePcPrint()
    }
}
