/*
 * Runs the app's startup work from a ContentProvider's onCreate, which Android calls before
 * Application.onCreate in the hosting process. It repeats the router, network and QbSdk setup of
 * the other initializers inline. It calls the MMKV, GrowingIO and image picker initializers
 * directly, not through androidx Startup. It also registers the WeChat API with WxApiHolder and
 * builds the ImageProc detector. The provider serves no data: every query and write method throws.
 */
package com.pelmebex.base.init

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.util.Log
import android.webkit.WebView

import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.base.bean.CommonRequestInfoBean
import com.pelmebex.proc.ImageProc
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.QbSdk

import lib.app.base.common.WxApiHolder
import lib.app.base.util.AppTypeUtils
import com.pelmebex.network.ApiClient
import lib.app.utils.config.Configurator
import core.print.base.thread.ThreadPoolManager

class PrintProcessInitialization : ContentProvider() {
    override fun onCreate(): Boolean {
        Log.i("StartContentProvider", " onCreate");
        // With a null context nothing is initialized, and onCreate still returns false.
        val application: Application? = context as Application?
        application?.let { app ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28, each process that uses WebView needs its own data directory suffix,
                // set before WebView is first used in that process, which is why this comes first.
                WebView.setDataDirectorySuffix("file")
            }
            ARouter.init(app)
            ARouter.setExecutor(ThreadPoolManager.getInstance().threadPools)
            val filePath: String = "${app.externalCacheDir}/printHttp"
            val builder = Configurator.getConfig()
            builder.setApplicationContext(app)
            builder.setConnectTimeout(6)
            builder.setReadTimeout(10)
            builder.setCachePath(filePath)
            builder.setCacheSize(52428800) //50M
            builder.configure()
            ApiClient.init(CommonRequestInfoBean(app))

            MKVInitialization().create(app)
            GioInitialization().create(app)
            ImagePickInitialization().create(context!!)

            //设置腾讯浏览服务回调接口
            val map: MutableMap<String, Any> = HashMap()
            map["use_speedy_classloader"] = true
            map["use_dexloader_service"] = true
            QbSdk.initTbsSettings(map)
            QbSdk.setDownloadWithoutWifi(true)
            QbSdk.initX5Environment(app, QbSdkPreInitCallback())
            //微信
            val api = WXAPIFactory.createWXAPI(
                app,
                if (AppTypeUtils.isLeviathan(app)) "YOUR_LEVIATHAN_WECHAT_APP_ID" else "YOUR_EPBOX_WECHAT_APP_ID",
                true
            )
            // The same app ID, chosen by isLeviathan, is used both to create the API and to
            // register it. The registered instance is then shared through WxApiHolder.
            api.registerApp(
                if (AppTypeUtils.isLeviathan(app)) "YOUR_LEVIATHAN_WECHAT_APP_ID" else "YOUR_EPBOX_WECHAT_APP_ID"
            )
            WxApiHolder.getDefault().setApi(api)
            ImageProc.buildImageDetector(context)

        }
        return false
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun getType(uri: Uri): String {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        throw UnsupportedOperationException("Not yet implemented")
    }
}
