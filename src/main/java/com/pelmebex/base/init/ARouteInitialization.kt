package com.pelmebex.base.init

import android.app.Application
import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter

import core.print.base.thread.ThreadPoolManager

/**
 * Startup initializer that sets up ARouter and hands its work to the shared ThreadPoolManager pool.
 */
internal class ARouteInitialization : AbstractInitialization<ARouteInitialization.ApplicationHolder>() {
    override fun create(context: Context): ApplicationHolder {
        // Context must be the Application or the cast throws. The holder is returned as the
        // initializer's result.
        val applicationHolder = ApplicationHolder(context as Application)
        ARouter.init(applicationHolder.application)
        ARouter.setExecutor(ThreadPoolManager.getInstance().threadPools)
        return applicationHolder
    }

    class ApplicationHolder(val application: Application)
}
