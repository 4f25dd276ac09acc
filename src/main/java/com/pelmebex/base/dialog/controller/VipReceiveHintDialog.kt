package com.pelmebex.base.dialog.controller

import androidx.fragment.app.FragmentManager
import javax.inject.Inject

/**
 * The "membership received on sign-up" hint of main tag 96. The tree holds neither the gift's
 * query nor the hint's layout, so no gift is ever due and nothing is shown.
 */
class VipReceiveHintDialog @Inject constructor() : IDialog {
    override fun init(fm: FragmentManager?) {
        if (onRule()) {
            fm?.let { onShow(it) }
        }
    }

    override fun onRule(): Boolean = false

    override fun onShow(fm: FragmentManager) {}

    override fun onDismiss() {}
}
