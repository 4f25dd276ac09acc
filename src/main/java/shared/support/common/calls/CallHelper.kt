package shared.support.common.calls

import android.view.View
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Route calls made from a tapped view. The key names what was tapped for the click tracking,
 * which tracks nothing here.
 */
object CallHelper {
    @JvmStatic
    fun buildRoute(view: View?, key: String, path: String): Postcard = ARouter.getInstance().build(path)

    @JvmStatic
    fun navigateFromView(view: View?, key: String, path: String) {
        buildRoute(view, key, path).navigation(view?.context)
    }

    @JvmStatic
    fun navigate(path: String) {
        ARouter.getInstance().build(path).navigation()
    }
}
