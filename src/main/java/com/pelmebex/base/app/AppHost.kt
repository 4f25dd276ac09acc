package com.pelmebex.base.app

import android.content.Context

/** What start-up work needs of the running app. */
interface AppHost {
    val context: Context

    fun handleRxError(error: Throwable)
}
