/*
 * Shows a non-cancelable ask dialog for claiming a permanent membership. onCreate wires the
 * dialog's content binding and bottom-button callbacks, then shows it. Either button ends in
 * dismissAndClose, which dismisses the dialog if it is showing and finishes the activity after a
 * short delay.
 */
package com.pelmebex.base.ui.transition

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.pelmebex.base.R
import com.pelmebex.base.base.BaseTransparentActivity
import com.pelmebex.base.vm.UnknownVm
import com.pelmebex.dialog.CommonAskDialog
import dagger.hilt.android.AndroidEntryPoint

/**
 * 领取永久会员
 */
@AndroidEntryPoint
@Route(path = "/base/ClaimMemberTransAct")
class ClaimMemberTransAct : Hilt_ClaimMemberTransAct() {
    private val vm: UnknownVm by viewModels()
    /**
     * Created on first use in onCreate. Its layout holds the tip text view that bindTipContent
     * fills.
     */
    private val dialog by lazy {
        CommonAskDialog().apply {
            setContentLayout(R.layout.base_dialog_text_tip)
            setNegativeStringId(R.string.base_activate_action_not_activate)
            setPositiveStringId(R.string.base_activate_text_activate_now)
            setShowIcon(true)
        }
    }

    // 底部按钮点击事件监听回调函数
    private fun handleBottomClick(confirmInvolved: Boolean) {
        // Confirm shows loading and passes true straight to handleClaimResult, so loading is
        // hidden at once and the success path runs. The other button just closes.
        if (confirmInvolved) {
            showLoading()
            handleClaimResult(true)
        } else {
            dismissAndClose()
        }
    }

    /**
     * Hides loading on both paths. True shows the success tip and closes, while false shows
     * vm.errorMsg and leaves the dialog open.
     */
    private fun handleClaimResult(result: Boolean) {
        hideLoading()
        if (result) {
            tip(getString(R.string.base_forever_member_claim_success))
            dismissAndClose()
        } else {
            tip(vm.errorMsg)
        }
    }

    // 提示内容绑定
    private fun bindTipContent(view: View?) {
        view?.findViewById<TextView>(R.id.base_tipdialog_content)?.apply {
            text = getString(R.string.base_forever_member_claim_tips)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialog.dialog?.setCanceledOnTouchOutside(false)
        // With isCancelable false, back press and outside taps cannot dismiss the dialog, so only
        // the bottom buttons close it.
        dialog.isCancelable = false
        dialog.setOnBottomClickListener {
            handleBottomClick(it)
        }
        dialog.setGetViewListener {
            bindTipContent(it)
        }
        dialog.show(supportFragmentManager, null)
    }

    fun dismissAndClose() {
        if (dialog.dialog?.isShowing == true) {
            dialog.dismiss()
        }
        finishDelayed(200)
    }

}
