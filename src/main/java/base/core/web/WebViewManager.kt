package base.core.web

import android.annotation.SuppressLint
import android.webkit.WebView
import core.print.common.init.AppHelper

/**
 * Keeps the app's one WebView, made on the application's context so that it outlives the screens
 * that show it: each web screen takes it, adds it to its layout and gives it back on closing.
 */
class WebViewManager private constructor() {
    @JvmField
    var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    fun getWebView(): WebView? {
        if (webView == null) {
            val app = AppHelper.INSTANCE?.application ?: return null
            webView = WebView(app).apply {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
            }
        }
        return webView
    }

    companion object {
        private val manager = WebViewManager()

        @JvmStatic
        fun getInstance() = manager
    }
}
