package com.pelmebex.base.dialog.controller

import androidx.fragment.app.FragmentManager
import javax.inject.Inject

/**
 * The discount-offer dialog of main tag 108. The tree holds neither the offer's query nor its
 * screen, so no offer is ever due and nothing is shown.
 */
class PreferentialDialog @Inject constructor() : IDialog {
    override fun init(fm: FragmentManager?) {
        if (onRule()) {
            fm?.let { onShow(it) }
        }
    }

    override fun onRule(): Boolean = false

    override fun onShow(fm: FragmentManager) {}

    override fun onDismiss() {}
}
