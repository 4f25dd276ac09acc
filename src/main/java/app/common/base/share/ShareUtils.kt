package app.common.base.share

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import core.print.common.platform.WxApiHolder

/** Shares a web page to a WeChat chat through the registered WeChat API (none registered: nothing). */
object ShareUtils {
    @JvmStatic
    fun share(url: String?, title: String?) {
        val api = WxApiHolder.getDefault().api ?: return
        val message = WXMediaMessage(WXWebpageObject(url)).apply { this.title = title }
        api.sendReq(SendMessageToWX.Req().apply {
            transaction = "webpage" + System.currentTimeMillis()
            this.message = message
            scene = SendMessageToWX.Req.WXSceneSession
        })
    }
}
