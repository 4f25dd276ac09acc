package com.pelmebex.core.route

import com.alibaba.android.arouter.launcher.ARouter

/** Opens a link of a banner: an app route ("/group/Path") by the router, a web address in the app's web page. */
object UrlRouter {
    @JvmStatic
    fun open(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        if (url.startsWith("/")) {
            ARouter.getInstance().build(url).navigation()
        } else {
            ARouter.getInstance().build("/web/DefaultWebViewAct").withString("url", url).navigation()
        }
        return true
    }
}
