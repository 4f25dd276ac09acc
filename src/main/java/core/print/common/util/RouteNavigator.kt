package core.print.common.util

import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

/** Opens a route given as a path with an optional query, e.g. "/web/DefaultWebViewAct?url=...". */
object RouteNavigator {
    @JvmStatic
    fun parse(path: String?): Postcard? {
        if (path.isNullOrEmpty()) return null
        val uri = Uri.parse(path)
        val postcard = ARouter.getInstance().build(uri.path)
        for (name in uri.queryParameterNames) {
            postcard.withString(name, uri.getQueryParameter(name))
        }
        return postcard
    }

    @JvmStatic
    fun navigate(context: Context?, postcard: Postcard?) {
        postcard?.navigation(context)
    }

    /**
     * Opens a floor item's route: its path, with the item id of its arguments as "resource_itemid".
     * A null path opens nothing.
     */
    @JvmStatic
    fun navigate(context: Context?, route: Pair<String?, com.pelmebex.base.bean.RouteArgsBean?>) {
        val path = route.first ?: return
        val postcard = ARouter.getInstance().build(path)
        route.second?.itemId?.let { postcard.withString("resource_itemid", it) }
        postcard.navigation(context)
    }

    /**
     * Opens an entry of the personal tab: redirect type -2 opens a web address in the app's web
     * screen; any other type opens the path as a route (with its query).
     */
    @JvmStatic
    fun navigate(context: Context?, redirectType: Int, path: String?) {
        if (path.isNullOrEmpty()) return
        if (redirectType == -2 && (path.startsWith("http://") || path.startsWith("https://"))) {
            ARouter.getInstance().build("/web/DefaultWebViewAct").withString("url", path).navigation(context)
        } else {
            navigate(context, parse(path))
        }
    }

    /** The router, to build a route's postcard. */
    @JvmStatic
    fun getInstance(): ARouter = ARouter.getInstance()
}
