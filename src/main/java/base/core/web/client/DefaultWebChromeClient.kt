/*
 * On each progress change, after WebChromeClient's own handling, posts a new tag-2
 * WebProgressEvent with the percentage on the bus channel named key, for whatever watches that
 * channel.
 */
package base.core.web.client

import android.webkit.WebChromeClient
import android.webkit.WebView
import base.core.web.WebProgressEvent
import com.pelmebex.base.bus.EventBus

/** Reports the loading progress on the bus channel `key`. */
class DefaultWebChromeClient(private val key: String) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        EventBus.getDefault().with(key, WebProgressEvent::class.java).value = WebProgressEvent(2, newProgress)
    }
}
