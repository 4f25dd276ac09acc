/*
 * Returns early when neither a token nor a user serial is stored, so running it again after the
 * session is cleared opens no second login screen.
 */
package lib.app.base.session

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.base.base.BaseApplication
import com.pelmebex.base.user.UserSession

/** Ends the session and opens the login screen over a fresh task. */
class LogoutExit(private val application: BaseApplication) : Runnable {
    override fun run() {
        if (UserSession.authToken.isNullOrEmpty() && UserSession.userSn.isNullOrEmpty()) return
        UserSession.clear()
        // Starting an activity from the application context needs NEW_TASK.
        ARouter.getInstance().build("/lg/PreLoginAct")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation(application)
    }
}
