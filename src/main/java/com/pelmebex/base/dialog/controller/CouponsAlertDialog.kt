/*
 * Dialog controller that, given a non-null fragment manager, opens the coupons screen by ARouter
 * path instead of showing a fragment dialog.
 */
package com.pelmebex.base.dialog.controller

import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import javax.inject.Inject

class CouponsAlertDialog @Inject constructor() : IDialog {
    override fun init(fm: FragmentManager?) {
        if (onRule()) {
            // onRule always returns true, so a null manager is the only case that skips
            // navigation.
            fm?.let { it -> onShow(it) }
        }
    }

    override fun onRule(): Boolean {
        return true
    }

    override fun onShow(fm: FragmentManager) {
        ARouter.getInstance().build("/base/ShowCouponsDialogAct").navigation()
    }

    override fun onDismiss() {

    }
}
