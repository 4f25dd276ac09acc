/*
 * Opens an ARouter route by its path, with no extras or flags.
 */
package core.router.facade.api

import com.alibaba.android.arouter.launcher.ARouter

object RouterFacade {
    @JvmStatic
    fun navigate(path: String) {
        ARouter.getInstance().build(path).navigation()
    }
}
