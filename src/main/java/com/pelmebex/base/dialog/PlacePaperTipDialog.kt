/*
 * Bottom-anchored dialog that shows an animated paper-loading hint and the current printer's name
 * and online state, and reports back through two callbacks. initView fills the binding each time
 * the view is built and picks the GIF from printPhoto, so callers must set printPhoto and the
 * listeners before showing the dialog. confirmPrint only forwards to onPrintListener and leaves
 * dismissal to the caller. Any dismissal, by hide or otherwise, passes activityDismissDialog to
 * onDismissListener.
 */
package com.pelmebex.base.dialog

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.pelmebex.base.R
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.dialog.base.BaseDialogBindingFragment

import lib.app.base.databinding.BaseDialogPlacePaperTipBinding
import lib.app.base.util.PrinterStateUtils
import com.pelmebex.base.user.UserSession
import com.pelmebex.common.utils.DensityUtils

import javax.inject.Inject

class PlacePaperTipDialog @Inject constructor() :
    BaseDialogBindingFragment<BaseDialogPlacePaperTipBinding>() {

    var onPrintListener: (() -> Unit)? = null
    /**
     * Handed to onDismissListener on dismiss. initView and hide reset it to false, so the listener
     * sees true only if a caller sets it after the view is built.
     */
    var activityDismissDialog = false
    var printPhoto = false

    var onDismissListener: ((Boolean) -> Unit)? = null

    override fun setLayoutId(): Int {
        return R.layout.base_dialog_place_paper_tip
    }

    override fun setDialogStyle(): Int {
        return R.style.dlg_ActionSheetDialogStyle
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke(activityDismissDialog)
    }

    override fun initView(v: View?) {
        activityDismissDialog = false
        mDataBind.dialog = this
        val imageRes = if (printPhoto)
            "file:///android_asset/base_put_photo_paper.gif"
        else
            "file:///android_asset/base_put_A4_paper.gif"
        val context = activity
        // The GIF is skipped when the host activity is already destroyed, because Glide.with
        // rejects a destroyed activity.
        if (!GlideImageLoader.get().isActivityDestroyed(context)) {
            Glide.with(context as Activity)
                .asGif()
                .load(imageRes)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(mDataBind.ivPaper)
        }
        val printer = UserSession.currentPrinter
        printer?.let {
            mDataBind.printerName = it.name
            mDataBind.online = PrinterStateUtils.isOnline(it.state)
        }
    }

    override fun setParams() {
        val dialogWindow = dialog?.window
        dialogWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.BOTTOM
        lp?.width = DensityUtils.getScreenWidth(context)
        dialogWindow?.attributes = lp
    }

    fun hide(v: View) {
        activityDismissDialog = false
        dismiss()
    }

    fun confirmPrint(v: View) {
        onPrintListener?.invoke()
    }
}
