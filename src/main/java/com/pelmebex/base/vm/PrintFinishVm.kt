/*
 * Follows a print order's status over a websocket channel and turns each status code into button
 * labels, a status image and description text. The socket listener sets connectSuccess when the
 * socket opens or sends anything; connectSocket waits in 500 ms steps until that flag is set, then
 * subscribes with a fresh identifier. When the subscription is confirmed, the listener sends a
 * receive message carrying sn. Later messages that carry an order_state_code are parsed and posted
 * to the main handler. That updates the observable strings and orderStateCode, whose setter picks
 * the labels and gifRes, and gifRes's setter then pushes liveData. sn must be set before
 * subscribing, because it goes into both the identifier and the receive message.
 */
package com.pelmebex.base.vm

import android.app.Application
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response as ApolloResponse
import com.pelmebex.base.user.UserSession
import com.common.graphql.query.FlagQuery
import com.pelmebex.base.module.BaseSocketListener
import lib.app.utils.handler.MainHandler.getHandler
import app.core.utils.json.JsonUtils.GsonString
import app.core.utils.json.JsonUtils.GsonToBean as fromGsonString
import com.pelmebex.base.R
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.bean.PrintFinishData
import com.pelmebex.base.bean.PrintFinishIdentifier
import com.pelmebex.base.bean.PrintFinishRequest
import com.pelmebex.base.bean.PrintFinishResponse
import com.pelmebex.base.extension.ObservableString
import com.pelmebex.base.module.SocketApiHelper
import com.pelmebex.datasql.bean.DocPrintBean

import dagger.hilt.android.lifecycle.HiltViewModel

import java.util.UUID

import javax.inject.Inject

import okhttp3.Response
import okhttp3.WebSocket

@HiltViewModel
class PrintFinishVm @Inject constructor(
    application: Application,
    var apiHelper: SocketApiHelper,
    apolloApi: ApolloClient
) : BaseViewModel(application, apolloApi) {

    /**
     * Cleared by onFailure; connectSocket keeps retrying until this is true.
     */
    var connectSuccess = false
    /**
     * Non-null once a subscription has been sent; onOpen relies on this to decide whether to
     * subscribe again after a reconnect.
     */
    private var identifier: PrintFinishIdentifier? = null
    var sn: String? = null
    var docPrintBean: DocPrintBean? = null
    var featureKey: String? = null
    var pathLink: String? = null

    var orderStateCode = 0
        set(value) {
            // Repeating the same code does nothing, so labels and image are only recomputed on a
            // change; a response without a code maps to 0, which is ignored while the field is
            // still 0.
            if (field == value) {
                return
            }
            field = value
            // states 1001-1005 keep the cancel action available
            when (value) {
                1001,
                1002,
                1003,
                1004,
                1005 -> {
                    actionLeftText.set(getString(R.string.base_cancel_print))
                    actionRightText.set(
                        getString(
                            if (isManualDoublePrint()) {
                                R.string.base_continue_print_even
                            } else {
                                R.string.base_continue_print
                            }
                        )
                    )
                }
                else -> {
                    actionLeftText.set(getString(R.string.base_back_home))
                    // Outside 1001-1005 the right label is only replaced for a manual double
                    // print; otherwise it keeps whatever text it last had.
                    if (isManualDoublePrint()) {
                        actionRightText.set(getString(R.string.base_continue_print_even))
                    }
                }
            }

            // Example: 1004 selects the printing image, and any code outside 1001-1009 falls back
            // to that same image.
            gifRes = when (value) {
                1001 -> {
                    R.mipmap.base_gif_checking
                }
                1002 -> {
                    R.mipmap.base_gif_refuse
                }
                1003 -> {
                    R.mipmap.base_gif_sending
                }
                1004 -> {
                    R.mipmap.base_gif_printing
                }
                1005 -> {
                    R.mipmap.base_gif_exception
                }
                1006 -> {
                    R.mipmap.base_gif_clear
                }
                1007 -> {
                    R.mipmap.base_icon_print_finish
                }
                1008 -> {
                    R.mipmap.base_icon_print_part_finish
                }
                1009 -> {
                    R.mipmap.base_icon_print_fail
                }
                else -> {
                    R.mipmap.base_gif_printing
                }
            }
        }

    var gifRes: Int = R.mipmap.base_gif_sending
        set(value) {
            field = value
            // The value is always 1 and is sent on every assignment, even an unchanged one, so
            // observers must read gifRes themselves; callers must be on the main thread.
            liveData.value = 1
        }
    val liveData = MutableLiveData<Int>()
    var failMsg = ""

    /**
     * Setting this to true starts the connect-and-subscribe loop.
     */
    var openWebSocket = true
        set(value) {
            field = value
            if (value) {
                connectSocket()
            } else {
                // printer admins and audit-free printers skip the review state
                if (UserSession.currentPrinter?.admin == 1 || UserSession.currentPrinter?.auditFree == 1) return
                orderStateCode = 1001
                stateDesc.set("等待管理员审核")
                subDesc.set("请及时联系管理员审核通过")
            }
        }

    var stateDesc = ObservableString("订单已提交")
    var subDesc = ObservableString("打印任务正在处理，可以继续使用其他打印功能或学习资料啦～")
    var pathText = ObservableString("")
    var actionLeftText = ObservableString(getString(R.string.base_cancel_print))
    var actionRightText = ObservableString(getString(R.string.base_continue_print))

    companion object {
        // Yields true when the response has no data, result or flag.
        fun readFlag(data: ApolloResponse<*>) = (data.data as FlagQuery.Data?)?.result?.flag ?: true
    }

    val socketListener: BaseSocketListener = object : BaseSocketListener() {

        override fun onFailure(
            webSocket: WebSocket,
            t: Throwable,
            response: Response?
        ) {
            super.onFailure(webSocket, t, response)
            connectSuccess = false
            // Reconnects at once with the same listener, so every failure leads to another
            // connection attempt.
            apiHelper.connect("user_token=${UserSession.authToken}", this)
        }

        override fun onOpen(webSocket: WebSocket, response: Response?) {
            super.onOpen(webSocket, response)
            // A channel subscribed before a failure is subscribed again on the new connection.
            val resubscribe = identifier != null
            connectSuccess = true
            if (resubscribe) {
                // connectSocket makes a new identifier with a fresh UUID rather than reusing the
                // old one.
                getHandler().post { connectSocket() }
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String?) {
            super.onMessage(webSocket, text)
            Log.i("guxxxd", "onMessage: ${text}")
            if (!connectSuccess) {
                connectSuccess = true
            }
            if (text == null) return
            //welcome
            if (text.contains("\"type\":\"welcome\"")) return
            //ping
            if (text.contains("\"type\":\"ping\"")) return
            //confirm_subscription
            if (text.contains("\"type\":\"confirm_subscription\"")) {
                val data = PrintFinishData()
                data.order_sn = sn
                data.action = "receive"
                // Uses the identifier that is current when the confirmation arrives.
                webSocket.send(buildRequest("message", identifier, data))
                return
            }
            //message，订单状态之类的
            if (text.contains("\"order_state_code\":")) {
                val response = fromGsonString(
                    text,
                    PrintFinishResponse::class.java
                )
                // Posted so that the setters, which end in a LiveData update, run on the main
                // thread.
                getHandler().post { applyResponse(this@PrintFinishVm, response) }
            }
        }


        // Missing message fields reset the texts to empty, pathLink to null and the code to 0.
        private fun applyResponse(it: PrintFinishVm, response: PrintFinishResponse) {
            //刷新页面状态
            it.stateDesc.set(response.message?.order_state ?: "")
            it.subDesc.set(response.message?.design_state ?: "")
            it.pathText.set(response.message?.path_text ?: "")
            it.pathLink = response.message?.path
            it.orderStateCode = response.message?.order_state_code ?: 0
        }
    }

    fun connectSocket() {
        if (!connectSuccess) {
            // The retry has no limit and keeps rescheduling itself until a frame or onOpen sets
            // connectSuccess.
            processDelay(500) { connectSocket() }
            return
        }
        val uuid = UUID.randomUUID().toString()
        identifier = PrintFinishIdentifier(
            "User::OrderChannel",
            uuid,
            sn
        )
        // If apiHelper has no socket, nothing is sent, although identifier has already been
        // replaced.
        apiHelper.webSocket?.send(buildRequest("subscribe", identifier, null))
    }

    private fun buildRequest(
        command: String,
        identifier: PrintFinishIdentifier?,
        data: PrintFinishData?
    ): String {
        val request = PrintFinishRequest()
        request.command = command
        // The identifier and data are serialized into strings nested inside the outer JSON; a null
        // argument leaves its field unset.
        identifier?.let { request.identifier = GsonString(it) }
        data?.let { request.data = GsonString(it) }
        Log.i("guxxxd", "onMessage: ${GsonString(request)}")
        return GsonString(request)
    }

    /**
     * A side value of 4 selects the "continue even pages" label.
     */
    fun isManualDoublePrint() = docPrintBean?.side == 4
}
