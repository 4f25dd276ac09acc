package com.velbedex.ecprint.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import core.print.common.platform.WxApiHolder
import core.print.common.util.EnvUtils

/**
 * The screen WeChat answers to. An authorisation's code is handed to the screen that asked for
 * it through the local broadcast "wechat" with the extra "wechat_code" (empty when it failed).
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val api = WxApiHolder.getDefault().api ?: WXAPIFactory.createWXAPI(
            this, if (EnvUtils.isTestEnv(this)) "YOUR_WX_APP_ID_1" else "YOUR_WX_APP_ID_2", true
        )
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp) {
            val code = if (resp.errCode == BaseResp.ErrCode.ERR_OK) resp.code else ""
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent("wechat").putExtra("wechat_code", code))
        }
        finish()
    }
}
