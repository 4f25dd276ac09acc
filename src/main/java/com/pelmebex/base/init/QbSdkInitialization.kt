/*
 * Startup initializer that applies QbSdk settings and starts its X5 environment, with progress
 * reported to QbSdkPreInitCallback.
 */
package com.pelmebex.base.init

import android.app.Application
import android.content.Context

import com.tencent.smtt.sdk.QbSdk

internal class QbSdkInitialization: AbstractInitialization<QbSdkInitialization.QbSdkInitializer>() {
    override fun create(context: Context): QbSdkInitializer {
        val qbSdkInitializer = QbSdkInitializer(context as Application)
        qbSdkInitializer.initQbSdk()
        return qbSdkInitializer
    }

    class QbSdkInitializer(private val application: Application){
        fun initQbSdk(){
            //设置腾讯浏览服务回调接口
            val map: MutableMap<String, Any> = HashMap()
            map["use_speedy_classloader"] = true
            map["use_dexloader_service"] = true
            QbSdk.initTbsSettings(map)
            QbSdk.setDownloadWithoutWifi(true)
            QbSdk.initX5Environment(application,QbSdkPreInitCallback())
        }
    }
}
