/*
 * Fills the shared HTTP settings in Configurator, then starts ApiClient with a
 * CommonRequestInfoBean, from which ApiClient takes tokens, server maps and header values.
 */
package com.pelmebex.base.init

import android.app.Application
import android.content.Context

import com.pelmebex.base.bean.CommonRequestInfoBean

import com.pelmebex.network.ApiClient
import lib.app.utils.config.Configurator

internal class NetWorkInitialization : AbstractInitialization<NetWorkInitialization.NetworkInitializer>() {
    override fun create(context: Context): NetworkInitializer {
        val networkInitializer = NetworkInitializer(context as Application)
        networkInitializer.initNetwork()
        return networkInitializer
    }

    class NetworkInitializer(private val application: Application) {
        fun initNetwork() {
            val filePath: String = "${application.externalCacheDir}/printHttp"
            val builder = Configurator.getConfig()
            builder.setApplicationContext(application)
            // Sets a connect timeout of 6 and a read timeout of 10, in Configurator's units. The
            // cache lives in printHttp under the external cache directory; its size of 52428800 is
            // 50 × 1024 × 1024, matching the 50M note.
            builder.setConnectTimeout(6)
            builder.setReadTimeout(10)
            builder.setCachePath(filePath)
            builder.setCacheSize(52428800) //50M
            // Must come before ApiClient.init. CommonRequestInfoBean.invalidSession reads the
            // applicationContext set here.
            builder.configure()
            ApiClient.init(CommonRequestInfoBean(application))
        }

    }
}
