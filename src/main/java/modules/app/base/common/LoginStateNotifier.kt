package modules.app.base.common

import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.pelmebex.base.user.UserSession

/** Tells the app's trackers who is signed in once the user is loaded. */
object LoginStateNotifier {
    @JvmStatic
    fun notifyUserLoaded() {
        UserSession.user?.sn?.let { AbstractGrowingIO.getInstance().setUserId(it) }
    }
}
