/*
 * Manages a websocket job-channel subscription that sends either a paper-erase request built from
 * the photos' print URLs or an auto-frame request built from their edited paths, and reports each
 * outcome to observers as an integer code on liveData. Assigning photoData or setting
 * autoFrameSend to true starts connectSocket, which waits until isOpen and then calls
 * ensureSubscribed. That either sends the request at once or subscribes first, and the
 * confirm_subscription reply then triggers the send. Replies reach socketListener, which hands
 * parsed results to the main thread, where the successMessage and autoFrameEntities setters update
 * the photos and liveData.
 */
package com.pelmebex.base.vm

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import com.pelmebex.base.config.FeatureConfig
import com.pelmebex.base.user.UserSession
import com.pelmebex.base.module.BaseSocketListener
import app.core.utils.json.JsonUtils
import com.pelmebex.common.log.Logger2
import lib.app.utils.handler.MainHandler
import com.pelmebex.base.R
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.bean.AutoFrameData
import com.pelmebex.base.bean.AutoFrameEntity
import com.pelmebex.base.bean.AutoFrameResponse
import com.pelmebex.photo.bean.PaperEraseData
import com.pelmebex.photo.bean.PaperEraseIdentifier
import com.pelmebex.base.bean.PaperEraseInfo
import com.pelmebex.photo.bean.PaperEraseMessage
import com.pelmebex.photo.bean.PaperEraseRequest
import com.pelmebex.photo.bean.PaperEraseResponse
import com.pelmebex.base.dialog.CommonTipWithIconDialog
import com.pelmebex.base.module.SocketApiHelper
import com.pelmebex.datasql.bean.PicPrintBean
import dagger.hilt.android.lifecycle.HiltViewModel
import com.apollographql.apollo.ApolloClient
import java.util.UUID
import javax.inject.Inject
import okhttp3.Response
import okhttp3.WebSocket

@HiltViewModel
class PaperEraseVm @Inject constructor(
    application: Application,
    var apiHelper: SocketApiHelper,
    apolloApi: ApolloClient

) : BaseViewModel(application, apolloApi) {
    /**
     * Result codes: 4097 means the photos already had edited paths or URLs arrived, 4098 means an
     * erase failure, 4099 means auto-frame entities were received, and 4100 means auto-frame
     * returned nothing or failed.
     */
    val liveData = MutableLiveData<Int>()
    var iSubscription = false

    var photoData: ArrayList<PicPrintBean>? = null
        set(value) {
            field = value
            if (!value.isNullOrEmpty()) {
                // The set shrinks to at most two values; for example, paths ["a", null] give
                // {true, false}, so a request is sent, while all non-empty paths give {true} and
                // skip the network; a null or empty list does neither.
                val isBack =
                    value.map { it.editedBwPath.isNullOrEmpty().not() }.toSet()
                // 全部已处理过则直接返回结果，否则连接并发送请求
                if (isBack.size == 1 && isBack.contains(true)) {
                    liveData.value = 4097
                } else {
                    connectSocket()
                }
            }

        }
    var autoFrameEntities: ArrayList<AutoFrameEntity>? = null
        set(value) {
            field = value
            // Both null and an empty list end in 4100.
            value?.takeIf { it.isNotEmpty() }?.let {
                liveData.value = 4099
            } ?: run {
                liveData.value = 4100
            }
        }

    /**
     * 是否发送自动校正请求
     */
    var autoFrameSend = false
        set(value) {
            field = value
            if (value) {
                connectSocket()
            }
        }

    private var successMessage: PaperEraseMessage? = null
        set(value) {
            field = value
            val lst = field?.urls
            if (!photoData.isNullOrEmpty() && !lst.isNullOrEmpty()) {
                // URLs are matched to photos by index, and only when the counts are equal; a null
                // entry leaves an empty path and a null id.
                photoData!!.takeIf { list -> list.size == lst.size }?.onEachIndexed { index, macrosEntity ->
                    macrosEntity.editedBwPath = lst[index]?.url ?: ""
                    macrosEntity.customeFlag2 = lst[index]?.id

                }
            }
        }
    var failMsg:String? = null

    private var isOpen = false

    private var isReunite = false

    private var identifier: PaperEraseIdentifier? = null

    /**
     * One lazily created instance is reused for every send, and sendPrintRequest overwrites its
     * url_infos each time.
     */
    private val data by lazy {
        PaperEraseData().apply {
            feature_key = FeatureConfig.featureKey4PaperErase
        }
    }
    private val autoFrameData by lazy {
        AutoFrameData().apply {
            feature_key = FeatureConfig.featureKey4AutoFrame
        }
    }
    private val resultDialog by lazy { CommonTipWithIconDialog().apply { setContentLayout(R.layout.dlg_dialog_text_tip) } }
    /**
     * Keeps rescheduling itself through processDelay(500) until onOpen or connect sets isOpen, so
     * it never gives up on its own.
     */
    fun connectSocket() {
        if(!isOpen) // 避免websocket尚未初始化完成/或跨页面
            processDelay(500){
                connectSocket()
            }
        else
            ensureSubscribed()
    }

    private val socketListener = object : BaseSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String?) {
            super.onMessage(webSocket, text)
            Logger2.logDebug(text)
            text ?: return
            // The order of checks matters: the welcome and ping frames are ignored, and the
            // confirmation is tested before any failure or result.
            if (text.contains("\"type\":\"welcome\"")) {
                return
            }
            if (text.contains("\"type\":\"ping\"")) {
                return
            }
            //如果包含这确认代表通过连接成功了
            if (text.contains("\"type\":\"confirm_subscription\"")) {
                iSubscription = true
                if(autoFrameSend)
                    sendAutoFrameRequest()
                else
                    sendPrintRequest()
                return
            } else if (text.contains("\"failed\":true")) {
                val jsonResult = JsonUtils.fromJson(text, PaperEraseResponse::class.java)
                // The setters write liveData.value, so they must run on the main thread rather
                // than on the socket callback thread.
                MainHandler.getHandler().post {
                    this@PaperEraseVm.failMsg = jsonResult?.message?.message
                    // Which failure code is used depends on autoFrameSend at the moment the posted
                    // block runs.
                    liveData.value =  if(autoFrameSend) 4100 else 4098
                }
                return
            } else if (text.contains("\"urls\":")) {
                val jsonResult = JsonUtils.fromJson(text, PaperEraseResponse::class.java)
                MainHandler.getHandler().post {
                    this@PaperEraseVm.successMessage = jsonResult?.message
                    liveData.value = 4097
                }
            }
            // This check is not part of the chain above, so a frame containing both "urls" and
            // "data" updates successMessage and autoFrameEntities; parse errors here yield null,
            // which leads to 4100.
            if (text.contains("\"data\":")) {
                val jsonResult = try {
                    JsonUtils.fromJson(text, AutoFrameResponse::class.java)
                } catch (e: Exception) {
                    null
                }
                MainHandler.getHandler().post {
                    this@PaperEraseVm.autoFrameEntities = jsonResult?.message?.data

                }
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            super.onFailure(webSocket, t, response)
            // Clearing these flags makes the next onOpen resubscribe, because a new subscription
            // and identifier are needed.
            this@PaperEraseVm.iSubscription = false
            this@PaperEraseVm.isOpen = false
            this@PaperEraseVm.isReunite = true
            if(apiHelper.reconnect("user_token=${UserSession.authToken}",this)){
                // postValue is used because this callback runs off the main thread.
                this@PaperEraseVm.liveData.postValue(4098)
            }
        }

        override fun onOpen(webSocket: WebSocket, response: Response?) {
            super.onOpen(webSocket, response)
            this@PaperEraseVm.isOpen = true
            // A subscription happens here only after a failure or a reconnect from
            // ensureSubscribed; on the first open, connect has cleared isReunite.
            if (this@PaperEraseVm.isReunite) {
                this@PaperEraseVm.ensureSubscribed()
            }
        }
    }

    fun connect(lifecycle: Lifecycle) {
        this@PaperEraseVm.isReunite = false
        // An existing socket is reused and just marked open, and socketListener is not attached in
        // that case.
        if (this.apiHelper.webSocket == null) {
            apiHelper.connect("user_token=${UserSession.authToken}", lifecycle, this@PaperEraseVm.socketListener)
        } else {
            this@PaperEraseVm.isOpen = true
        }
    }

    /**
     * 保证websocket订阅了，当autoFrameSend   true连接自动填充图片还是false订阅图片信息
     */
    fun ensureSubscribed() {
        if (this.apiHelper.webSocket != null) {
            this@PaperEraseVm.isReunite = false
            // Once subscribed, only the request matching autoFrameSend is sent; otherwise a
            // subscribe command goes out first and the confirmation sends the request.
            if (this@PaperEraseVm.iSubscription) {
                if (autoFrameSend)
                    sendAutoFrameRequest()
                else
                    sendPrintRequest()
            } else {
                // Each subscription gets a fresh client_token, and the stored identifier is reused
                // by both send methods.
                val uuId = UUID.randomUUID().toString()
                identifier = PaperEraseIdentifier().apply {
                    this.channel = "User::JobChannel"
                    this.client_token = uuId
                }
                apiHelper.webSocket?.send(buildRequest("subscribe", identifier))
            }
        } else {
            // With no socket, the flags are reset and a reconnect is started so that onOpen
            // subscribes again.
            this@PaperEraseVm.isOpen = false
            this@PaperEraseVm.iSubscription = false
            this@PaperEraseVm.isReunite = true
            apiHelper.reconnect("user_token=${UserSession.authToken}",
                this@PaperEraseVm.socketListener)
        }
    }

    /**
     * Every photo must have an editedBwPath, because the !! operator throws on null.
     */
    fun sendAutoFrameRequest(){
        apiHelper.webSocket?.send(
            buildRequest(
                "message",
                identifier,
                autoFrameData = autoFrameData.also { it.urls = photoData?.map { macrosEntity -> macrosEntity.editedBwPath!! }?.toMutableList() }
            )
        )
    }
    /**
     * 发送订阅数据只有 订阅成功才可以发的填充数据
     */
    fun sendPrintRequest() {
        apiHelper.webSocket?.send(buildRequest("message",
            identifier,
            data.also {
                // Builds one PaperEraseInfo per photo with its printUrl as cropped_url, and a null
                // photoData gives an empty list.
                val printUrls = photoData?.map { macrosEntity -> macrosEntity.printUrl }?.toMutableList()
                it.url_infos = ArrayList<PaperEraseInfo>().apply {
                    printUrls?.forEach { url ->
                        add(PaperEraseInfo().apply {
                            cropped_url = url
                        })
                    }
                }
            })
        )
    }

    private fun buildRequest(
        method: String,
        identifier: PaperEraseIdentifier?,
        data: PaperEraseData? = null,
        autoFrameData: AutoFrameData? = null
    ): String {
        // identifier and data are serialized to JSON strings nested inside the outer JSON, and if
        // both payloads were passed, autoFrameData would win because it is assigned last.
        val request = PaperEraseRequest().apply {
            this.command = method
            identifier?.let { this.identifier = JsonUtils.GsonString(it) }
            data?.let { this.data = JsonUtils.GsonString(it) }
            autoFrameData?.let { this.data = JsonUtils.GsonString(it) }
        }
        // The request is serialized twice, once for the log and once for the return value.
        Logger2.logDebug(JsonUtils.GsonString(request))
        return JsonUtils.GsonString(request)
    }

}
