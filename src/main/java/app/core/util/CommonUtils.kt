package app.core.util

import com.alibaba.android.arouter.launcher.ARouter

object CommonUtils {
    /** Opens the screen routed at the path. */
    @JvmStatic
    fun navigate(path: String) {
        ARouter.getInstance().build(path).navigation()
    }
}
