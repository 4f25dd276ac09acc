package com.pelmebex.base.file

import com.pelmebex.common.log.Logger2

/** Notes that a shared document could not be read. */
object DocErrorReporter {
    @JvmStatic
    fun report() {
        Logger2.log("DocErrorReporter: a shared document could not be read")
    }
}
