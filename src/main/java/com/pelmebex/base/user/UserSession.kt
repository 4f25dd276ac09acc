package com.pelmebex.base.user

import com.pelmebex.datasql.bean.PrinterBean
import com.pelmebex.datasql.bean.UserBean
import core.print.base.prefs.PreferenceUtil

/** The signed-in user's session, kept in the app's store so that a later start finds it. */
object UserSession {
    @JvmStatic
    var authToken: String?
        get() = PreferenceUtil.getString("token")
        set(value) = PreferenceUtil.putString("token", value)

    @JvmStatic
    var userSn: String?
        get() = PreferenceUtil.getString("usesn")
        set(value) = PreferenceUtil.putString("usesn", value)

    /** The signed-in user, once loaded. */
    @JvmStatic
    var user: UserBean? = null

    /** The printer the user prints on, once chosen. */
    @JvmField
    var currentPrinter: PrinterBean? = null

    @JvmStatic
    fun clear() {
        authToken = null
        userSn = null
        user = null
    }

    /** The printer of the local network this phone prints to, once one is bound. */
    @JvmStatic
    var mCurrentLocalDevice: com.pelmebex.datasql.bean.LocalPrinterBean? = null
}
