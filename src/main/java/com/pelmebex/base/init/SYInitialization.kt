/*
 * Starts the ShanYan SDK setup when the initialization framework calls create, and returns a
 * holder wrapping the Application. An app id is chosen by environment, a callback and the
 * application context are set on the object from h.a(), and if g0.i.a.i.b.f passes, the start is
 * logged and a task is queued on a single-thread executor. Exceptions inside the try block are
 * printed and logged, not rethrown.
 */
package com.pelmebex.base.init

import android.app.Application
import android.content.Context
import g0.i.a.d
import g0.i.a.e.h
import g0.i.a.e.l
import lib.app.base.callback.SdkInitCallback
import core.print.common.util.EnvUtils
import z0.c0.s
import java.util.concurrent.Executors

/**
 * 闪验 SDK 的初始化
 */
internal class SYInitialization : AbstractInitialization<Any>() {

    class AppContextHolder(val application: Application)

    override fun create(context: Context): Any {

        /**
         * The cast requires the passed context to be the Application itself; any other Context
         * throws ClassCastException before the try block.
         */
        val holder = AppContextHolder(context as Application)
        val sdk = g0.i.a.a.getInstance()

        val appContext = holder.application
        val appId = if (EnvUtils.isAlternateEnv(appContext)) "SHANYAN_APP_ID_ALT" else "SHANYAN_APP_ID"
        val sDK = h.a()

        val applicationContext = appContext.applicationContext
        try {
            sDK.b_3 = SdkInitCallback
            sDK.c = applicationContext
            d.r = 0
            if (g0.i.a.i.b.f(applicationContext)) {
                g0.i.a.i.h.b(
                    "ProcessShanYanLogger",
                    "initialization start_version",
                    "2.3.2.9",
                    "_appId",
                    appId,
                    "_packageSign",
                    s.D0(
                        applicationContext
                    ),
                    "_packageName",
                    s.d0(
                        applicationContext
                    )
                )
                // The executor is created only once and then reused by later calls.
                if (sDK.i == null) {
                    sDK.i = Executors.newSingleThreadExecutor()
                }
                sDK.e(applicationContext, appId)
                val task = l(sDK, 1)
                // getAndSet(true) returns the previous value, so only a call that finds the flag
                // false submits the task; later calls just log that initialization is in progress.
                if (!d.y.getAndSet(true)) {
                    sDK.i.execute(task)
                } else {
                    g0.i.a.i.h.c("ExceptionShanYanTask", "initialization is in progress")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            g0.i.a.i.h.c("ExceptionShanYanTask", "initialization Exception_e", e)
        }
        return holder
    }
}
