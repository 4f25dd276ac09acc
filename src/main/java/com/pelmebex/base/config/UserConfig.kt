package com.pelmebex.base.config

import com.pelmebex.base.user.UserSession
import com.pelmebex.datasql.bean.PrinterBean

/** The signed-in user's sn and current printer, as the newer view models read them. */
object UserConfig {
    @JvmStatic
    fun getUserSn(): String? = UserSession.userSn

    @JvmStatic
    val currentPrinter: PrinterBean?
        get() = UserSession.currentPrinter
}
