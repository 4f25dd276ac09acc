/*
 * Creates the WeChat API object when initialize is called, registers it under an app id chosen by
 * environment, and stores it in WXApiProvider's default instance for other code to use.
 */
package com.pelmebex.base.init

import android.app.Application
import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import core.print.common.util.EnvUtils
import lib.app.base.helper.WXApiProvider

/**
 * 微信 SDK 的初始化
 */
class WXInitialization : AbstractInitialization() {


    class WxApiHolder(val application: Application) {
        fun registerApi() {
            val wxApi: IWXAPI = WXAPIFactory.createWXAPI(
                application,
                appID,
                true
            )
            wxApi.registerApp(appID)
            WXApiProvider.getDefault().api = wxApi
        }

        /**
         * Worked out again on each access; createWXAPI and registerApp each read it.
         */
        private val appID : String
            get() = if(EnvUtils.isAlternateEnv(application)) "WX_APP_ID_ALT" else "WX_APP_ID"
    }

    override fun initialize(context: Context): Any {
        return WxApiHolder(context as Application).also { holder ->
            holder.registerApi()
        }
    }
}
