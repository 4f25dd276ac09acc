/*
 * Tencent WebView subclass that filters which URLs load, reports each loaded URL to the GrowingIO
 * agent and logs every requested URL.
 */
package com.pelmebex.ipp.act

import android.content.Context
import android.util.AttributeSet
import com.growingio.android.sdk.autoburry.VdsAgent
import com.tencent.smtt.sdk.WebView
import com.pelmebex.common.log.Logger2

class PrinterWebView(context: Context, attr: AttributeSet) : WebView(context, attr) {

    override fun loadUrl(url: String?) {
        // 不加载包含 gio / growingio 的链接
        if (url==null ||(!url.contains("gio") && !url.contains("growingio"))) {
            super.loadUrl(url)
            VdsAgent.loadUrl(this, url)
        }
        // Logged even when the URL was skipped.
        Logger2.log("PrinterWebView $url")
    }
}
