/*
 * Bottom-sheet dialog that shows already discovered printers and lets the user pick one. Before
 * showing it, the caller fills deviceList, wifiVm and the listeners, and initView binds them into
 * the layout and adapter. Picking a device sets activityDismissDialog to true before
 * connectDeviceListener is called. onDismiss then passes that flag on, so the owner can tell a
 * selection from a plain close.
 */
package com.pelmebex.ipp.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.druk.rx2dnssd.BonjourService
import com.pelmebex.dialog.base.BaseDialogBindingFragment
import com.pelmebex.ipp.R
import com.pelmebex.ipp.vm.WifiCheckVm
import common.app.printer.adapter.PrinterDeviceAdapter
import common.app.printer.databinding.IppDialogShowPrinterBinding
import com.pelmebex.common.utils.DensityUtils
import com.pelmebex.base.view.decoration.LinearItemDecoration
import common.ext.ui.window.WindowUtils
import javax.inject.Inject

class ShowPrinterDialog @Inject constructor(): BaseDialogBindingFragment<IppDialogShowPrinterBinding>() {
    @Inject lateinit var adapter: PrinterDeviceAdapter
    /**
     * This list is read only in initView, for the title count and the adapter data. Changes made
     * after the view is built do not reach either.
     */
    var deviceList = arrayListOf<BonjourService>()
    var connectDeviceListener :((BonjourService)->Unit)? = null
    var onDismissListener: ((Boolean)->Unit)? = null
    var wifiVm : WifiCheckVm? = null
    var activityDismissDialog = false
    override fun setParams() {
        dialog?.window?.let {
            WindowUtils.setWindowBackground(Color.TRANSPARENT ,it)
            val params = it.attributes
            params.gravity = Gravity.BOTTOM
            //设置弹框宽度占屏幕的比例
            params.width = DensityUtils.getScreenWidth(context)
            it.attributes = params

        }
    }

    override fun setDialogStyle(): Int = R.style.dlg_ActionSheetDialogStyle

    override fun setLayoutId() = R.layout.ipp_dialog_show_printer

    override fun initView(mView: View?) {
        activityDismissDialog = false
        mDataBind.dialog = this
        mDataBind.wifiVM = wifiVm
        // The number of devices fills the title's format string; with 3 services the format
        // receives 3.
        mDataBind.titleValue = String.format(getString(R.string.ipp_show_printer_dialog_title), deviceList.size)
        adapter.setData(deviceList)
        adapter.setConnectDeviceListener {
            // The flag is set first so that it is already true if the listener dismisses the
            // dialog and onDismiss runs.
            activityDismissDialog = true
            connectDeviceListener?.invoke(it)
        }
        // The data, the title and the selection listener are already set at this point. Without a
        // context only the RecyclerView setup is skipped.
        if(context == null) return
        mDataBind.recyclerView.layoutManager = LinearLayoutManager(context)
        LinearItemDecoration(context!!).apply {
            paint.color = ContextCompat.getColor(context!!, R.color.base_transparent)
            setSpace(12)
            mDataBind.recyclerView.addItemDecoration(this)
        }
        mDataBind.recyclerView.adapter = adapter
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Passes false unless a device was picked since the last initView.
        onDismissListener?.invoke(activityDismissDialog)
    }
}
