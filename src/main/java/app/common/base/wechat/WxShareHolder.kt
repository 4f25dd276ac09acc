package app.common.base.wechat

import android.content.Context
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import core.print.common.platform.WxApiHolder
import core.print.common.util.EnvUtils

/** Sends the app's requests to WeChat through the registered WeChat API. */
class WxShareHolder private constructor() {
    var authRequest: BaseReq? = null

    fun send(context: Context) {
        val request = authRequest ?: return
        val api = WxApiHolder.getDefault().api ?: WXAPIFactory.createWXAPI(
            context, if (EnvUtils.isTestEnv(context)) "YOUR_WX_APP_ID_1" else "YOUR_WX_APP_ID_2", true
        ).also { WxApiHolder.getDefault().api = it }
        api.sendReq(request)
    }

    companion object {
        private val holder = WxShareHolder()

        @JvmStatic
        fun getDefault(): WxShareHolder? = holder
    }
}
