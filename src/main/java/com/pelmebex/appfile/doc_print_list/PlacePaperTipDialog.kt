/*
 * A dialog anchored to the bottom of the screen that shows a paper-loading tip image. When the
 * session has a current printer, it also binds that printer's name and online state. The host sets
 * the listener fields before showing it. On dismissal the dismiss listener receives
 * activityDismissDialog, which initView resets to false each time the view is built.
 */
package com.pelmebex.appfile.doc_print_list

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import com.pelmebex.appfile.R
import com.pelmebex.appfile.databinding.AppDialogPlacePaperTipBinding
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.common.utils.DensityUtils
import core.print.graphql.input.PrinterStatus
import com.pelmebex.base.user.UserSession
import com.pelmebex.dialog.base.BaseDialogBindingFragment
import javax.inject.Inject

//放纸提示弹框
class PlacePaperTipDialog @Inject constructor() : BaseDialogBindingFragment<AppDialogPlacePaperTipBinding>() {

    var onPrintListener: (() -> Unit)? = null
    var onDismissListener: ((activityDismiss: Boolean) -> Unit)? = null
    var printPhoto = false
    var activityDismissDialog = false

    override fun initView(v: View?) {
        // Reset on every build so a reused instance reports false unless the flag is set to true
        // again before dismissal.
        activityDismissDialog = false
        mDataBind.dialog = this
        GlideImageLoader.get().displayImage(
            activity,
            "https://assets.app.example/kfb/app/image/appfile/base_printer_put_paper.png",
            mDataBind.ivImgTip
        )
        val printer = UserSession.currentPrinter
        // With no current printer, printerName and online stay unbound and only the tip image is
        // shown.
        if (printer == null) return
        mDataBind.printerName = printer.name
        mDataBind.online = PrinterStatus.isOnline(printer.state)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismissal and passes the flag's value at that moment.
        onDismissListener?.invoke(activityDismissDialog)
    }

    override fun setDialogStyle() = R.style.dlg_ActionSheetDialogStyle

    override fun setLayoutId() = R.layout.app_dialog_place_paper_tip

    override fun setParams() {
        val window = dialog?.window
        // ColorDrawable(0) is fully transparent, so only the layout's own background is visible.
        window?.setBackgroundDrawable(ColorDrawable(0))
        val params = window?.attributes
        params?.gravity = Gravity.BOTTOM
        // Full screen width; together with Gravity.BOTTOM this makes the dialog a bottom sheet
        // spanning the screen.
        params?.width = DensityUtils.getScreenWidth(context)
        window?.attributes = params
    }
}
