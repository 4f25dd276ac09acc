package com.pelmebex.network.bean

import android.content.Context

/** What the network layer asks of the app for each request: token, servers, headers. */
interface ICommonRequestInfo {
    fun getAccessToken(): String
    fun getUserMsg(): String
    fun getDebugServer(): Map<Int, String>
    fun getReleaseServer(): Map<Int, String>
    fun isDebug(): Boolean
    fun mergeAccountCode(): Int
    fun isNetRelease(): Boolean
    fun versionHeadKey(): String
    fun context(): Context
    fun getTestTag(): Int
    fun getWebSocketHeader(): String
    fun invalidSession()
    fun platformHead(): String
    fun testNet(): Boolean
    fun testNetRes(): Int
    fun invalidTokenCode(): Int
    fun reportLog(e: Throwable?, desc: String?)
}
