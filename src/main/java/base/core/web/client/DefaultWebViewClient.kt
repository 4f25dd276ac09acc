/*
 * On each page start, after WebViewClient's own handling, posts a tag-1 WebProgressEvent with
 * progress 0 on the bus channel key; paired with DefaultWebChromeClient on the same key, a watcher
 * sees both starts and progress.
 */
package base.core.web.client

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import base.core.web.WebProgressEvent
import com.pelmebex.base.bus.EventBus

/** Reports each page start on the bus channel `key`. */
class DefaultWebViewClient(private val key: String) : WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        EventBus.getDefault().with(key, WebProgressEvent::class.java).value = WebProgressEvent(1, 0)
    }
}
