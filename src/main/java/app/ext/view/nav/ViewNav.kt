package app.ext.view.nav

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

/** Opens the route from the view's screen. */
fun View.navTo(path: String) {
    ARouter.getInstance().build(path).navigation(context)
}
