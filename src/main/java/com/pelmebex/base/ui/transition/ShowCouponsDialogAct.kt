/*
 * Fetches coupon alert data through CouponsAlertVm and shows an injected CouponsDialog when there
 * are coupons. onCreate sets the dismiss listener, subscribes this activity to mCouponsAlertLive,
 * then requests the data. Events arriving in onChanged decide whether to show the dialog, dismiss
 * it or finish.
 */
package com.pelmebex.base.ui.transition

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.dialog.CouponsDialog
import com.pelmebex.base.vm.CouponsAlertVm
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
@Route(path = "/base/ShowCouponsDialogAct")
class ShowCouponsDialogAct : Hilt_ShowCouponsDialogAct(), Observer<PrintEventBean> {
    private val couponsAlertVm: CouponsAlertVm by viewModels()

    @Inject
    lateinit var couponsDialog: CouponsDialog

    override fun onChanged(t: PrintEventBean) {
        // On tag 1, a null or empty coupon list finishes at once, and otherwise the dialog is
        // shown. On tag -6, a showing dialog is dismissed and its listener finishes after 300 ms.
        // With no dialog showing, the activity finishes directly.
        when (t?.eventTag) {
            1 -> {
                val dataList = couponsAlertVm.couponsAlertBean.coupons
                if (dataList.isNullOrEmpty()) {
                    finish()
                } else {
                    couponsDialog.setData(couponsAlertVm.couponsAlertBean)
                    couponsDialog.show(supportFragmentManager, null)
                }
            }
            -6 -> {
                if (couponsDialog.dialog?.isShowing == true) {
                    couponsDialog.dismiss()
                } else {
                    finishDelayed(300)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        couponsDialog.onDismissListener = {
            finishDelayed(300)
        }
        couponsAlertVm.mCouponsAlertLive.observe(this, this)
        couponsAlertVm.getCouponsAlert()
    }
}
