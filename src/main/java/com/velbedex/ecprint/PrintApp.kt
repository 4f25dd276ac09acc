/*
 * Sets up the application's libraries when the app starts. It creates the AppHelper singleton
 * first, because every later step reads its application. It then configures the HTTP client once,
 * loading the request-info implementation by class name and falling back to CommonRequestInfoBean
 * on failure, and initialises routing and key-value storage. A WeChat API is registered in
 * non-main processes. With a stored auth token, it also initialises the X5 web engine, GrowingIO
 * analytics and the ad SDKs, bracketed by the AppHelper initializing flag.
 */
package com.velbedex.ecprint

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.beizi.fusion.BeiZis
import com.growingio.android.sdk.collection.Configuration
import com.growingio.android.sdk.collection.GrowingIO
import com.growingio.android.sdk.gtouch.GrowingTouch
import com.growingio.android.sdk.gtouch.config.GTouchConfig
import com.pelmebex.base.bean.CommonRequestInfoBean
import com.pelmebex.base.init.ARouteInitialization
import com.pelmebex.base.init.InitNetWorkClazz
import com.pelmebex.base.init.MKVInitialization
import com.pelmebex.base.init.RouteTables
import com.pelmebex.base.init.initARoute
import com.pelmebex.base.user.UserSession
import com.pelmebex.common.log.Logger2
import com.pelmebex.network.ApiClient
import com.pelmebex.network.bean.ICommonRequestInfo
import com.qq.e.comm.managers.GDTAdSdk
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.QbSdk
import core.print.base.http.HttpConfig
import core.print.common.init.AppHelper
import core.print.common.init.EventPopupListener
import core.print.common.init.X5InitCallback
import core.print.common.platform.ChannelUtils
import core.print.common.platform.WxApiHolder
import core.print.common.util.EnvUtils
import core.print.sdk.init.SdkInitializer
import dagger.hilt.android.HiltAndroidApp
import java.lang.reflect.Constructor
import java.util.HashMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@HiltAndroidApp
class PrintApp : Hilt_PrintApp()
{
    override fun initSdks() {
        // Reuses an existing singleton, so repeated calls keep the first instance.
        if (AppHelper.INSTANCE == null) {
            AppHelper.INSTANCE = AppHelper(this)
        }
        val instance = AppHelper.INSTANCE!!
        // Skipped once a client exists, so this configuration applies only on the first pass.
        if (ApiClient.httpClient == null) {
            val cachePath = "${instance.application.externalCacheDir}/printHttp"
            val config = HttpConfig.getConfig()
            config.setContext(instance.application)
            config.setConnectTimeout(15)
            config.setReadTimeout(15)
            config.setCachePath(cachePath)
            // 524288000 is 500 × 1024 × 1024.
            config.setCacheSize(524288000)
            config.build()
            try {
                // The request info implementation is looked up by name so the network module stays decoupled
                val clazz = Class.forName(
                    "h.p.g.b.a", false,
                    (InitNetWorkClazz(instance).get() as Class<*>).classLoader
                )
                // A missing class or constructor, or a failed cast to ICommonRequestInfo, throws
                // an Exception that the catch below handles.
                val declaredConstructor: Constructor<*> = clazz.getDeclaredConstructor(Context::class.java)
                val requestInfo = declaredConstructor.newInstance(instance.application)
                ApiClient.setCommonRequestInfo(requestInfo as ICommonRequestInfo)
            } catch (e: Exception) {
                Log.i("AppInitialization", "e=" + e.message)
                // Falls back so that ApiClient always ends up with some request info after this
                // block.
                ApiClient.setCommonRequestInfo(CommonRequestInfoBean(instance.application))
                e.printStackTrace()
            }
        }
        // Route tables are registered before the router and storage are created. initARoute then
        // runs on GlobalScope, so it may finish after initSdks returns.
        RouteTables.register()
        ARouteInitialization().create(instance.application)
        MKVInitialization().create(instance.application)
        GlobalScope.launch { initARoute(instance) }
        // Inside this branch isMainProcess is false, so both the created id and the registered id
        // resolve to _1 in the test environment and to _3 otherwise.
        if (!EnvUtils.isMainProcess(instance.application)) {
            val application = instance.application
            val testEnv = EnvUtils.isTestEnv(application)
            var appId = "YOUR_WX_APP_ID_2"
            val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(
                application,
                if (testEnv) "YOUR_WX_APP_ID_1" else if (EnvUtils.isMainProcess(application)) "YOUR_WX_APP_ID_2" else "YOUR_WX_APP_ID_3",
                true
            )
            val registerContext = instance.application
            if (EnvUtils.isTestEnv(registerContext)) {
                appId = "YOUR_WX_APP_ID_1"
            } else if (!EnvUtils.isMainProcess(registerContext)) {
                appId = "YOUR_WX_APP_ID_3"
            }
            iwxapi.registerApp(appId)
            // Stored in the holder so that other code can reach the registered API.
            WxApiHolder.getDefault().setApi(iwxapi)
        }
        // Set to true here and set back to false only inside the logged-in branch below.
        instance.setInitializing(true)
        if (!TextUtils.isEmpty(UserSession.authToken)) {
            // The X5 setup runs only while AppHelper reports X5 as not yet initialised.
            if (!AppHelper.x5Initialized) {
                val map = HashMap<String, Any>()
                map["use_speedy_classloader"] = true
                map["use_dexloader_service"] = true
                QbSdk.initTbsSettings(map)
                // Lets the X5 core download over networks other than Wi-Fi.
                QbSdk.setDownloadWithoutWifi(true)
                QbSdk.initX5Environment(instance.application, X5InitCallback())
            }
            val application = instance.application
            // Test, debug and multi-process modes and exception upload are switched off, and the
            // channel is read from the UMENG_CHANNEL manifest metadata.
            val configuration = Configuration().setTestMode(false).setDebugMode(false)
                .setMutiprocess(false).supportMultiProcessCircle(false).setUploadExceptionEnable(false)
                .setChannel(ChannelUtils.getMetaValue("UMENG_CHANNEL"))
            // Push and fragment tracking are turned on only outside the main process; this check
            // uses instance.context rather than the application.
            if (!EnvUtils.isMainProcess(instance.context)) {
                configuration.enablePushTrack()
                configuration.trackAllFragments()
            }
            GrowingIO.startWithConfiguration(application, configuration)
            if (!EnvUtils.isMainProcess(instance.application)) {
                // The event popup is disabled, with a 5000 ms show timeout, while push stays
                // enabled.
                GrowingTouch.startWithConfig(
                    instance.application,
                    GTouchConfig().setEventPopupShowTimeout(5000L).setEventPopupEnable(false)
                        .setPushEnable(true).setDebugEnable(false).setUploadExceptionEnable(false)
                        .setEventPopupListener(EventPopupListener())
                )
            }
            instance.setInitializing(false)
            Logger2.log("AdsInit initAds")
            // The BeiZi and GDT app ids are chosen by environment before SdkInitializer runs.
            BeiZis.init(this, if (EnvUtils.isTestEnv(this)) "YOUR_BEIZI_APP_ID_1" else "YOUR_BEIZI_APP_ID_2")
            BeiZis.setDownloadDirect(false)
            GDTAdSdk.init(this, if (EnvUtils.isTestEnv(this)) "YOUR_GDT_APP_ID_1" else "YOUR_GDT_APP_ID_2")
            SdkInitializer.init(this)
        }
    }
}
