package com.common.base.router.util

import com.alibaba.android.arouter.launcher.ARouter

object RouteUtils {
    /** Opens the route; greenChannel skips the route interceptors. */
    @JvmStatic
    fun navigate(path: String, greenChannel: Boolean) {
        val postcard = ARouter.getInstance().build(path)
        if (greenChannel) postcard.greenChannel()
        postcard.navigation()
    }
}
