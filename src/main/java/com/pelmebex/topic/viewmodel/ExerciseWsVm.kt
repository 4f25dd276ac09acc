package com.pelmebex.topic.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.core.utils.json.JsonUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.module.BaseSocketListener
import com.pelmebex.base.module.SocketApiHelper
import com.pelmebex.tools.model.Identifier
import com.pelmebex.tools.model.RqCommond
import com.pelmebex.topic.R
import dagger.hilt.android.lifecycle.HiltViewModel
import okhttp3.Response
import okhttp3.WebSocket
import java.util.UUID
import javax.inject.Inject

/**
 * Has the back end's job channel make an exercise of a textbook chapter (itemId, tabId): on
 * welcome it subscribes, and a request waits for the subscription. The exercise made is reported
 * on mExerciseLive as 1032 with its resource id; a chapter without exercises as 1036 with the
 * back end's message; a lost connection as -6.
 */
@HiltViewModel
class ExerciseWsVm @Inject constructor(application: Application, val request: SocketApiHelper) :
    BaseViewModel(application) {
    var title: String? = null
    var itemId: String? = null
    var resourceName: String? = null
    var tabId: String? = null
    val mExerciseLive = MutableLiveData<PrintEventBean>()

    private val sessionId = UUID.randomUUID().toString()

    @Volatile
    private var subscribed = false

    /** A request made before the subscription was confirmed: whether it asks for another paper. */
    @Volatile
    private var pending: Boolean? = null

    val callback = object : BaseSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            super.onMessage(webSocket, text)
            val frame = JsonParser.parseString(text).asJsonObject
            when (frame.get("type")?.asString) {
                "welcome" -> command("subscribe", null)
                "confirm_subscription" -> {
                    val waiting = synchronized(this@ExerciseWsVm) {
                        subscribed = true
                        pending.also { pending = null }
                    }
                    waiting?.let {
                        requestExercise(it)
                    }
                }
                null -> frame.get("message")?.takeIf { it.isJsonObject }?.let { onResult(it.asJsonObject) }
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            super.onFailure(webSocket, t, response)
            post(-6, null, getString(R.string.tp_exercise_ws_fail))
        }
    }

    private fun onResult(message: JsonObject) {
        if (message.get("feature_key")?.asString != FEATURE_KEY) return
        val id = message.get("resource_id")?.takeIf { !it.isJsonNull }?.asString
        if (id != null) {
            post(1032, id, null)
        } else {
            post(1036, null, message.get("message")?.asString)
        }
    }

    /** Asks for an exercise of the chapter; isChange asks for another one than the last. */
    fun requestExercise(isChange: Boolean) {
        synchronized(this) {
            if (!subscribed) {
                pending = isChange
                return
            }
        }
        val data = linkedMapOf("feature_key" to FEATURE_KEY, "item_id" to itemId, "tab_id" to tabId, "title" to title, "change" to isChange)
        command("message", JsonUtils.GsonString(data))
    }

    private fun command(command: String, data: String?) {
        val identifier = JsonUtils.GsonString(Identifier("User::JobChannel", sessionId))
        request.webSocket?.send(JsonUtils.GsonString(RqCommond(command, identifier, data)))
    }

    private fun post(tag: Int, value: String?, error: String?) {
        mExerciseLive.postValue(PrintEventBean().apply {
            eventTag = tag
            this.value = value
            errorMsg = error
        })
    }

    companion object {
        const val FEATURE_KEY = "chapter_exercise"
    }
}
