package com.pelmebex.base.module

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.pelmebex.network.ApiClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's one ActionCable web socket (server key -4), opened with a query such as
 * "user_token=<authToken>". What arrives goes to the listener of the last connect; the view models
 * send their subscribe and message commands through webSocket.
 */
@Singleton
class SocketApiHelper @Inject constructor() {
    var webSocket: WebSocket? = null
        private set

    private var listener: WebSocketListener? = null
    private var failures = 0

    /** Opens the socket unless it is open; a later connect only changes the listener. */
    @JvmOverloads
    fun connect(query: String, listener: WebSocketListener? = null) {
        if (listener != null) this.listener = listener
        if (webSocket != null) return
        val url = ApiClient.serverUrl(-4) + "?" + query
        val request = Request.Builder().url(url)
        ApiClient.requestInfo?.let { request.header("Origin", it.getWebSocketHeader()) }
        webSocket = ApiClient.okHttp().newWebSocket(request.build(), dispatcher)
    }

    /** Opens the socket for a screen; it is closed when the screen is destroyed. */
    fun connect(query: String, lifecycle: Lifecycle, listener: WebSocketListener) {
        connect(query, listener)
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) disconnect()
        })
    }

    /**
     * Opens a fresh socket after a failure; true while it tries again, false once MAX_RETRIES
     * attempts in a row have failed.
     */
    fun reconnect(query: String, listener: WebSocketListener?): Boolean {
        webSocket?.cancel()
        webSocket = null
        if (failures >= MAX_RETRIES) return false
        failures++
        connect(query, listener)
        return true
    }

    fun disconnect() {
        webSocket?.close(1000, null)
        webSocket = null
        listener = null
    }

    private val dispatcher = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            failures = 0
            listener?.onOpen(webSocket, response)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            listener?.onMessage(webSocket, text)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            if (this@SocketApiHelper.webSocket === webSocket) this@SocketApiHelper.webSocket = null
            listener?.onClosed(webSocket, code, reason)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (this@SocketApiHelper.webSocket === webSocket) this@SocketApiHelper.webSocket = null
            listener?.onFailure(webSocket, t, response)
        }
    }

    companion object {
        const val MAX_RETRIES = 3
    }
}
