/*
 * Logs QbSdk's two init callbacks through Logger2.e: core init completion, and the view init
 * result flag.
 */
package com.pelmebex.base.init

import com.tencent.smtt.sdk.QbSdk

import com.pelmebex.common.log.Logger2

internal class QbSdkPreInitCallback : QbSdk.PreInitCallback {
    override fun onCoreInitFinished() {
        Logger2.e("QbSdkInitialization onCoreInitFinished ")
    }

    override fun onViewInitFinished(b: Boolean) {
        Logger2.e("QbSdkInitialization 腾讯浏览服务SDK初始化：$b")
    }
}
