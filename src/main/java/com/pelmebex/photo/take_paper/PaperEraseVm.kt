/*
 * Runs a paper-erase job over a shared web socket. Assigning photoData starts a
 * connect-and-subscribe loop; the subscribe confirmation then sends the photos' print URLs, and
 * replies are posted to the main handler as ResponseHandler runs. Three flags coordinate this
 * flow: webSocketConnected (set by init or onOpen), pendingSubscribe (a subscribe is still owed)
 * and iSubscription (the channel confirmed). On success the returned URLs are copied onto the
 * photo beans and 4097 is published on liveData; on failure failMsg is stored and 4098 is
 * published.
 */
package com.pelmebex.photo.take_paper

import android.app.Application

import androidx.hilt.lifecycle.ViewModelInject

import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.dialog.CommonTipWithIconDialog
import com.pelmebex.datasql.bean.PicPrintBean
import com.pelmebex.photo.R
import com.pelmebex.photo.bean.PaperEraseData
import com.pelmebex.photo.bean.PaperEraseIdentifier
import com.pelmebex.photo.bean.PaperEraseMessage
import com.pelmebex.photo.bean.PaperEraseRequest
import com.pelmebex.photo.bean.PaperEraseResponse

import lib.apollo.api.ApolloApi
import com.pelmebex.base.config.FeatureConfig
import com.pelmebex.base.user.UserSession
import lib.core.common.net.ApiHelper
import lib.core.socket.listener.SocketListener
import lib.core.util.json.GsonUtil
import com.pelmebex.common.log.Logger2
import lib.core.util.thread.handler

import java.util.UUID

import okhttp3.Response
import okhttp3.WebSocket

import z0.r.u

class PaperEraseVm @ViewModelInject constructor(
    application: Application,
    var apiHelper: ApiHelper,
    val apolloApi: ApolloApi
) : BaseViewModel(application) {
    /**
     * Setting this applies the results as a side effect. With 3 photos and 3 urls, photo i gets
     * urls[i]'s url, or an empty string when that entry or its url is null. With 3 photos and 2
     * urls, nothing changes.
     */
    private var successMessage: PaperEraseMessage? = null
        set(value) {
            field = value
            val urls = value?.urls
            if (!(photoData.isNullOrEmpty() || urls.isNullOrEmpty())) {
                // Only apply the results when they line up one-to-one with the photos
                val matchedData = if (photoData!!.size != urls!!.size) {
                    null
                } else {
                    photoData
                }
                matchedData?.forEachIndexed { index, bean ->
                    bean.editedBwPath = urls[index]?.url.orEmpty()
                }
            }
        }

    /**
     * Assigning a non-empty list calls connectSocket, while null or empty only stores it.
     * sendMessage and the successMessage setter both read this field, so results map onto
     * whichever list is current when they arrive.
     */
    var photoData: ArrayList<PicPrintBean>? = null
        set(value) {
            field = value
            if (!value.isNullOrEmpty()) {
                connectSocket()
            }
        }
    fun connectSocket() {
        // Poll until the socket is open, then subscribe
        if (webSocketConnected.not()) {
            // Retries every 500 ms while a subscribe is still pending; onOpen subscribes once the socket opens.
            pendingSubscribe = true
            // The retry loop stops once subscribeChannel clears pendingSubscribe.
            processDelay(500) {
                if (pendingSubscribe) connectSocket()
            }
        } else {
            subscribeChannel()
        }

    }

    var failMsg: String? = null

    /**
     * Set only by a confirm_subscription reply and cleared on failure or a lost socket. When true,
     * subscribeChannel skips re-subscribing and sends the message directly.
     */
    var iSubscription = false

    /**
     * Rebuilt on each subscribe with a fresh random client_token and reused by sendMessage, so the
     * message targets the channel identity that was subscribed.
     */
    private var identifier: PaperEraseIdentifier? = null

    private val resultDialog: CommonTipWithIconDialog by lazy {
        CommonTipWithIconDialog().apply {
            setContentLayout(R.layout.dlg_dialog_text_tip)
        }
    }

    /**
     * Created once on first use. sendMessage overwrites original_urls before each send, so the
     * feature key stays fixed while the URL list follows photoData.
     */
    private val data: PaperEraseData by lazy {
        PaperEraseData().apply {
            this.feature_key = FeatureConfig.featureKey4PaperErase
        }
    }

    val liveData: u<Int> = u()

    private var pendingSubscribe = false
    private var webSocketConnected = false

    /**
     * An existing socket is treated as already open, so connectSocket subscribes at once;
     * otherwise the open is reported later through onOpen.
     */
    init {
        if (apiHelper.getWebSocket() == null) {
            apiHelper.connect("user_token=${UserSession.authToken}")
        } else {
            webSocketConnected = true
        }
    }

    /**
     * Registers itself with apiHelper as soon as the view model is constructed.
     */
    private val socketListener = object : SocketListener() {
        init {
            apiHelper.addListener(this)
        }

        override fun onMessage(webSocket: WebSocket, message: String?) {
            Logger2.d("guxxxd", message)
            if (message == null) return

            // Messages are matched by substring on the raw text, in this order, so a message
            // containing both failed:true and urls takes the failure branch.
            when {

                message.contains("\"type\":\"welcome\"") -> {
                }
                message.contains("\"type\":\"ping\"") -> {
                }
                message.contains("\"type\":\"confirm_subscription\"") -> {

                    iSubscription = true
                    // The subscribe confirmation is what triggers the actual job request.
                    sendMessage()


                }
                message.contains("\"failed\":true") -> {
                    val response = GsonUtil.GsonToBean<PaperEraseResponse>(message, PaperEraseResponse::class.java)

                    // Parsing happens on the socket callback; the state changes are posted to
                    // handler so ResponseHandler applies them there.
                    handler.post(ResponseHandler(0, this@PaperEraseVm, response))

                }

                message.contains("\"urls\":") -> {
                    val response = GsonUtil.GsonToBean<PaperEraseResponse>(message, PaperEraseResponse::class.java)


                    handler.post(
                        ResponseHandler(
                            1,
                            this@PaperEraseVm,
                            response
                        )
                    )
                }
            }
        }

        override fun onOpen(webSocket: WebSocket, response: Response?) {
            // The flags are changed inside the posted block, and a subscribe still owed by
            // connectSocket or onFailure is sent now.
            handler.post {
                webSocketConnected = true
                if (pendingSubscribe) {
                    subscribeChannel()
                }
            }
        }

        // Resets all three flags so the next open subscribes again with a new identifier. 4098 is
        // sent through liveData only when reconnect returns true.
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            iSubscription = false
            webSocketConnected = false
            pendingSubscribe = true
            if (apiHelper.reconnect("user_token=${UserSession.authToken}", this)) {
                this@PaperEraseVm.liveData.j(4098)
            }
        }
    }

    /**
     * Identifier and data are each serialized to a JSON string and nested as strings inside the
     * request, which is then serialized again. Null arguments leave those fields unset.
     */
    fun buildRequest(
        command: String,
        identifier: PaperEraseIdentifier?,
        data: PaperEraseData?
    ): String {
        val request = PaperEraseRequest()
        request.command = command
        identifier?.let { request.identifier = GsonUtil.GsonString(it) }
        data?.let { request.data = GsonUtil.GsonString(it) }
        Logger2.d("guxxxd", GsonUtil.GsonString(request))
        return GsonUtil.GsonString(request)
    }

    /**
     * Without a socket it resets the state and reconnects with socketListener, leaving
     * pendingSubscribe set so that onOpen completes the subscribe.
     */
    fun subscribeChannel() {
        if (apiHelper.getWebSocket() != null) {
            pendingSubscribe = false
            if (iSubscription) {
                sendMessage()
            } else {
                val clientToken = UUID.randomUUID().toString()
                identifier = PaperEraseIdentifier().apply {
                    this.channel = "User::JobChannel"
                    this.client_token = clientToken
                }
                apiHelper.getWebSocket()?.send(buildRequest("subscribe", identifier, null))
            }
        } else {
            webSocketConnected = false
            iSubscription = false
            pendingSubscribe = true
            apiHelper.reconnect("user_token=${UserSession.authToken}", socketListener)
        }
    }

    fun sendMessage() {
        // original_urls holds one print URL per photo, in photoData order, and the successMessage
        // setter relies on that order when it maps urls back by index. A null photoData makes it
        // null.
        apiHelper.getWebSocket()?.send(buildRequest("message", identifier, data.apply {
            this.original_urls = photoData?.map {
                it.printUrl
            }?.toList()
        }))

    }

    /**
     * Tears down the socket shared through apiHelper when this view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        apiHelper.removeListeners()
        apiHelper.disconnect()
    }

    // kind 0: failed response, kind 1: response carrying the result urls
    private class ResponseHandler(
        private val kind: Int,
        private val vm: PaperEraseVm,
        private val response: PaperEraseResponse?
    ) : Runnable {
        /**
         * Each branch stores its data before setting liveData, so observers see failMsg, or the
         * already-updated photo beans, when the code arrives.
         */
        override fun run() {
            when (kind) {
                0 -> {
                    vm.failMsg = response?.message?.message
                    vm.liveData.setValue(4098)
                }
                1 -> {
                    vm.successMessage = response?.message
                    vm.liveData.setValue(4097)
                }
            }
        }

    }
}
