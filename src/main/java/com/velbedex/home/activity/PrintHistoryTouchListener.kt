package com.velbedex.home.activity

import android.view.View
import com.alibaba.android.arouter.facade.Postcard
import com.pelmebex.base.listener.PostcardTouchListener

/**
 * On touch, opens the print history route returned by getRoutePath.
 */
class PrintHistoryTouchListener : PostcardTouchListener() {
    override fun getRoutePath(view: View?): String {
        return "/personal/PrintHistoryAct"
    }

    /**
     * Navigates with the postcard built for that path.
     */
    override fun onLinkClick(view: View?, postcard: Postcard) {
        postcard.navigation()
    }
}
