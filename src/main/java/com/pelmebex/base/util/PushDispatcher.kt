package com.pelmebex.base.util

import app.common.base.wechat.WxShareHolder
import com.pelmebex.base.bean.PushMsgBean
import com.pelmebex.common.log.Logger2
import core.print.common.util.RouteNavigator
import lib.app.utils.config.Configurator

/** Opens what a push message points at: an app page by its route, or a WeChat mini program. */
object PushDispatcher {
    /** Opens the app page at the route path (with its query as string arguments). */
    @JvmStatic
    fun openPath(path: String?) {
        val postcard = RouteNavigator.parse(path) ?: return
        RouteNavigator.navigate(Configurator.getConfig().applicationContext, postcard)
    }

    @JvmStatic
    val pushHandler = PushHandler()

    class PushHandler {
        /** "launch_mini_program" opens the mini program at the path; any other action opens the path. */
        fun dispatch(bean: PushMsgBean) {
            Logger2.log("PushDispatcher dispatch $bean")
            if (bean.action == "launch_mini_program") {
                WxShareHolder.getDefault().apply {
                    initApi()
                    createRequest()
                    setPath(bean.params?.path)
                    setProgramType()
                    launch()
                }
            } else {
                openPath(bean.params?.path)
            }
        }
    }
}
