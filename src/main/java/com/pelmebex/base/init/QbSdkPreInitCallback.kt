package com.pelmebex.base.init

import com.tencent.smtt.sdk.QbSdk

import lib.app.utils.log.LogUtils

/**
 * Only logs both callbacks. The flag from onViewInitFinished is logged as it is.
 */
internal class QbSdkPreInitCallback : QbSdk.PreInitCallback {
    override fun onCoreInitFinished() {
        LogUtils.e("QbSdkInitialization onCoreInitFinished ")
    }

    override fun onViewInitFinished(b: Boolean) {
        LogUtils.e("QbSdkInitialization 腾讯浏览服务SDK初始化：$b")
    }
}
