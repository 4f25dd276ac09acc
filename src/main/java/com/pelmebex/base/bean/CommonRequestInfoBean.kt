/*
 * Supplies the network layer, through ICommonRequestInfo, with per-request data and environment
 * settings: the auth header value, user text, server URL tables, version and platform header
 * names, and special error codes. Most answers branch on AppTypeUtils.isLeviathan(context), so one
 * class serves both app types. Session data comes from UserSession. An empty token yields an empty
 * header and also triggers invalidSession, which needs Configurator to already hold a
 * BaseApplication as its applicationContext.
 */
package com.pelmebex.base.bean

import android.content.Context
import android.text.TextUtils

import com.pelmebex.base.R
import com.pelmebex.base.base.BaseApplication
import com.pelmebex.base.user.UserSession
import com.pelmebex.network.bean.ICommonRequestInfo

import lib.app.base.session.LogoutExit
import lib.app.base.util.AppTypeUtils
import lib.app.utils.config.Configurator
import lib.app.utils.handler.MainHandler
import com.pelmebex.common.log.Logger2
import core.print.base.prefs.PreferenceUtil

class CommonRequestInfoBean(val context: Context) : ICommonRequestInfo {
    /**
     * Builds the header as Token token=<value>. A null or empty token returns an empty string, and
     * a logout is scheduled first, so a request made without a session also ends that session.
     */
    override fun getAccessToken(): String {
        val authToken = UserSession.authToken
        if (TextUtils.isEmpty(authToken)) {
            invalidSession()
            return ""
        }
        return "Token token=$authToken"
    }

    override fun getUserMsg(): String {
        val user = UserSession.user
        return if (user != null) {
            "Mobile：${user.mobile}"
        } else {
            ""
        }
    }

    /**
     * Both branches fill the same five keys, -1 to -5, with a GraphQL endpoint, a REST base, a
     * fixed private-network address, a WebSocket cable URL and a cloud host. A new map is built on
     * every call.
     */
    override fun getDebugServer(): Map<Int, String> {
        val map = HashMap<Int, String>()
        if (AppTypeUtils.isLeviathan(context)) {
            map[-1] =
                "https://api-staging.kiosk-print.example/graphql/"
            map[-2] = "https://api-staging.kiosk-print.example/"
            map[-3] = "http://192.168.178.1:1788/"
            map[-4] =
                "wss://cable-staging.kiosk-print.example/cable"
            map[-5] =
                "https://cloud-staging.office-print.example"
        } else {
            map[-1] =
                "https://api-staging.office-print.example/graphql/"
            map[-2] = "https://api-staging.office-print.example/"
            map[-3] = "http://192.168.178.1:1788/"
            map[-4] =
                "wss://cable-staging.office-print.example/cable"
            map[-5] =
                "https://cloud-staging.office-print.example"
        }
        return map
    }

    /**
     * Release counterpart of getDebugServer. It uses the same -1 to -5 keys, so either map can be
     * indexed the same way.
     */
    override fun getReleaseServer(): Map<Int, String> {
        val map = HashMap<Int, String>()
        if (AppTypeUtils.isLeviathan(context)) {
            map[-1] = "https://api.kiosk-print.example/graphql/"
            map[-2] = "https://api.kiosk-print.example/"
            map[-3] = "http://192.168.178.1:1788/"
            map[-4] = "wss://cable.kiosk-print.example/cable"
            map[-5] = "https://cloud.kiosk-print.example/"
        } else {
            map[-1] =
                "https://api.office-print.example/graphql/"
            map[-2] = "https://api.office-print.example/"
            map[-3] = "http://192.168.178.1:1788/"
            map[-4] =
                "wss://cable.office-print.example:8443/cable"
            map[-5] =
                "https://cloud.kiosk-print.example/"
        }
        return map
    }

    /**
     * True whenever Logger2.logLevel holds any value other than 6.
     */
    override fun isDebug(): Boolean {
        return Logger2.logLevel != 6
    }

    override fun mergeAccountCode(): Int {
        return 30004
    }

    override fun isNetRelease(): Boolean {
        AppTypeUtils.isLeviathan(context)
        return true
    }

    override fun versionHeadKey(): String {
        return if (AppTypeUtils.isLeviathan(context)) "LeviathanVersion" else "EpboxVersion"
    }

    override fun context(): Context {
        return context
    }

    /**
     * Reads the int stored under network_environment_type. When nothing is stored, the result is
     * whatever default PreferenceUtil.getInt returns.
     */
    override fun getTestTag(): Int {
        return PreferenceUtil.getInt("network_environment_type")
    }

    override fun getWebSocketHeader(): String {
        return if (AppTypeUtils.isLeviathan(context))
            "https://cable.kiosk-print.example"
        else
            "https://cable.office-print.example:8443"
    }

    /**
     * Posts LogoutExit to the main handler, so the logout runs on the main thread whichever thread
     * calls this. If Configurator has no applicationContext, or it is not a BaseApplication, the
     * cast throws. The exception is then printed and no logout happens.
     */
    override fun invalidSession() {
        try {
            val baseApplication = Configurator.getConfig().applicationContext as BaseApplication
            MainHandler.getHandler().post(LogoutExit(baseApplication))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun platformHead(): String {
        return if (AppTypeUtils.isLeviathan(context)) "leviathan_android" else "epbox_android"
    }

    override fun testNet(): Boolean {
        return false
    }

    override fun testNetRes(): Int {
        return R.raw.base_cap_xml
    }

    override fun invalidTokenCode(): Int {
        return 40001
    }

    override fun reportLog(e: Throwable?, desc: String?) {

    }

}
