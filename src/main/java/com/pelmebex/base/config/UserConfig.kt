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

    /** The print job the print home is setting up; PrintHomeAct clears it when it closes. */
    private var printInfo: Any? = null

    @JvmStatic
    fun setPrintInfo(info: Any?) {
        printInfo = info
    }
}
