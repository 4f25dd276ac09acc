package app.common.base.wechat

import android.content.Context
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import core.print.common.platform.WxApiHolder
import core.print.common.util.EnvUtils
import lib.app.utils.config.Configurator

/** Sends the app's requests to WeChat through the registered WeChat API. */
class WxShareHolder private constructor() {
    var authRequest: BaseReq? = null

    /** The registered WeChat API, made on demand. */
    var api: IWXAPI? = null
        get() = field ?: api(Configurator.getConfig().applicationContext)
    private var launchRequest: WXLaunchMiniProgram.Req? = null

    fun send(context: Context) {
        val request = authRequest ?: return
        api(context).sendReq(request)
    }

    private fun api(context: Context): IWXAPI = WxApiHolder.getDefault().api ?: WXAPIFactory.createWXAPI(
        context, if (EnvUtils.isTestEnv(context)) "YOUR_WX_APP_ID_1" else "YOUR_WX_APP_ID_2", true
    ).also { WxApiHolder.getDefault().api = it }

    /** Takes the registered WeChat API for the requests that follow. */
    fun initApi() {
        api = api(Configurator.getConfig().applicationContext)
    }

    /** Starts a request that opens the app's WeChat mini program. */
    fun createRequest() {
        launchRequest = WXLaunchMiniProgram.Req().apply { userName = MINI_PROGRAM_ID }
    }

    /** The page of the mini program to open. */
    fun setPath(path: String?) {
        launchRequest?.path = path
    }

    /** The released mini program, or its test build in the test environment. */
    fun setProgramType() {
        launchRequest?.miniprogramType = if (EnvUtils.isTestEnv(Configurator.getConfig().applicationContext))
            WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST else WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
    }

    /** Sends the mini-program request to WeChat. */
    fun launch() {
        val request = launchRequest ?: return
        api?.sendReq(request)
    }

    companion object {
        private const val MINI_PROGRAM_ID = "YOUR_WX_MINI_PROGRAM_ID"

        private val holder = WxShareHolder()

        @JvmStatic
        fun getDefault(): WxShareHolder = holder
    }

    /** The mini-program card being shared, its message and the request that sends it. */
    var miniProgramObject: com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject? = null
    var mediaMessage: com.tencent.mm.opensdk.modelmsg.WXMediaMessage? = null
    var request: com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req? = null
}
