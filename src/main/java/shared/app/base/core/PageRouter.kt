package shared.app.base.core

import com.alibaba.android.arouter.launcher.ARouter

/** Opens the app's routes. */
object PageRouter {
    @JvmStatic
    fun getInstance(): ARouter = ARouter.getInstance()

    /** Opens the route; clearTop brings an open instance of it to the front. */
    @JvmStatic
    fun navigate(path: String, clearTop: Boolean) {
        val postcard = ARouter.getInstance().build(path)
        if (clearTop) postcard.withFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP or android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP)
        postcard.navigation()
    }

    /** Opens the web page in the app's web screen. */
    @JvmStatic
    fun openWebPage(url: String?, title: String?) {
        ARouter.getInstance().build("/web/DefaultWebViewAct").withString("url", url).withString("title", title).navigation()
    }

    /** Opens the route, as navigate does. */
    @JvmStatic
    fun goPage(path: String, clearTop: Boolean) {
        navigate(path, clearTop)
    }
}
