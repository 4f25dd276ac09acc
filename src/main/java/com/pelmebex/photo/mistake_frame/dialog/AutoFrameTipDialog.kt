/*
 * Shows a centered tip dialog that can only be closed with its OK button, which reports the state
 * of the "never" checkbox. The caller assigns both callbacks before showing it. The click callback
 * runs first, then dismiss, and onDismiss then fires the dismiss callback.
 */
package com.pelmebex.photo.mistake_frame.dialog

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View

import com.pelmebex.dialog.base.BaseDialogBindingFragment
import com.pelmebex.photo.R
import com.pelmebex.common.utils.DensityUtils
import app.core.photo.databinding.AutoFrameTipBinding

import javax.inject.Inject

class AutoFrameTipDialog @Inject constructor() :
    BaseDialogBindingFragment<AutoFrameTipBinding>() {

    var onDismissListener: (() -> Unit)? = null
    var onClickListener: ((isChecked: Boolean) -> Unit)? = null


    override fun initView(view: View?) {
        dialog?.setCanceledOnTouchOutside(false)
        // Outside touches and the cancel key are both blocked, so the user has no way to close the
        // dialog other than OK.
        isCancelable = false
        mDataBind.phAutoFrameTipOk.setOnClickListener {
            onClickListener?.invoke(mDataBind.phAutoFrameTipNever.isChecked)
            dismiss()
        }
    }

    override fun setDialogStyle() = R.style.dlg_LoadingDialog

    override fun setLayoutId() = R.layout.ph_dialog_auto_frame_tip

    override fun setParams() {
        dialog?.window?.apply {
            // A zero color int is fully transparent, so only the layout's own background shows.
            setBackgroundDrawable(ColorDrawable(0))
            val attr = attributes
            attr.gravity = Gravity.CENTER
            // The width is 82 percent of the screen; for example, a 1080 px screen gives 885.6,
            // which truncates to 885.
            attr.width = (DensityUtils.getScreenWidth(this@AutoFrameTipDialog.context) * 0.82F).toInt()
            attributes = attr
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke()
    }
}
