package mango.app.base.util

import com.pelmebex.base.user.UserSession

/** The signed-in user's identity, read from the session. */
object UserInfo {
    @JvmStatic
    fun getUserSn(): String? = UserSession.userSn
}
