/*
 * Runs a WebSocket exchange that requests generated exercises and reports the results through
 * mCreateExerciseLive. A "welcome" frame triggers a subscribe to the job channel under sessionId.
 * "confirm_subscription" triggers getKousuanExercise, which sends the ids list. A frame carrying
 * id and pdf_url is posted as a result, and any other frame is checked for a failure flag. Because
 * the listener runs on OkHttp's background thread, the flags are volatile and events go out
 * through postValue.
 */
package com.pelmebex.tools.ui.kousuan.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.module.SocketApiHelper
import com.pelmebex.tools.R
import com.pelmebex.tools.model.Identifier
import com.pelmebex.tools.model.RpCopyBookCustomeBuild
import com.pelmebex.tools.model.RpCreateExerciseBuild
import com.pelmebex.tools.model.RqCommond
import com.pelmebex.tools.model.RqNewCreateExerciseData
import dagger.hilt.android.lifecycle.HiltViewModel
import app.core.utils.json.JsonUtils
import com.pelmebex.base.module.BaseSocketListener
import okhttp3.Response
import okhttp3.WebSocket
import java.util.UUID
import javax.inject.Inject

@HiltViewModel
class KousuanSocketVm @Inject constructor(
    application: Application,
    var apiHelper: SocketApiHelper
) : BaseViewModel(application) {
    /**
     * Random for each ViewModel instance, and the same value is used in both the subscribe and the
     * message identifiers.
     */
    var sessionId: String? = UUID.randomUUID().toString()
    /**
     * Read only when getKousuanExercise sends, so it must be filled before the subscription
     * confirmation arrives.
     */
    val ids = arrayListOf<String>()
    val mCreateExerciseLive = MutableLiveData<PrintEventBean>()
    var iamges: ArrayList<String>? = null
    var pdfUrl: String? = null

    /**
     * Volatile because it is written from the socket callback thread and can be read from other
     * threads.
     */
    @Volatile
    var fail = false

    @Volatile
    var answer = false
    val socketListener = object : BaseSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            super.onMessage(webSocket, text)
            Log.i("KousuanSocketVm ", "onMessage ${text}")
            // Frames are matched by substring on the raw text, so the order of checks matters:
            // welcome, ping and confirm_subscription are tested before the id and pdf_url check,
            // and any other text falls through to the failure parse.
            if (text.contains("\"type\":\"welcome\"")) {
                val identifier = Identifier(
                    channel = "User::JobChannel",
                    unique_client_id = sessionId
                )
                // The identifier is serialized to a string and placed inside the command, so the
                // frame carries JSON nested within JSON.
                val commond = RqCommond(
                    command = "subscribe",
                    identifier = JsonUtils.GsonString(identifier),
                    data = null
                )
                val subMsg = JsonUtils.GsonString(commond)
                // If apiHelper holds no socket, the safe call skips the send without any error.
                apiHelper.webSocket?.send(subMsg)

                Log.i("KousuanSocketVm", " subscribe ${subMsg}")
            } else if (text.contains("\"type\":\"ping\"")) {
                // heartbeat, nothing to do
            } else if (text.contains("confirm_subscription")) {
                //订阅成功再查询习题
                getKousuanExercise()
            } else if (text.contains("\"id\":") && text.contains("\"pdf_url\":")) {
                // A successful result clears any failure recorded earlier.
                fail = false
                val rpCreateExerciseBuild: RpCreateExerciseBuild? =
                    JsonUtils.fromJson(text, RpCreateExerciseBuild::class.java)
                val eventBean = getValue(mCreateExerciseLive)
                // Chooses tag 1108 or 1107 from answer, and getKousuanExercise resets answer to
                // false, so its requests come back as 1107.
                if (answer) {
                    eventBean.eventTag = 1108
                } else {
                    eventBean.eventTag = 1107
                }
                val msg = rpCreateExerciseBuild?.message
                eventBean.value = msg?.pdf_url
                eventBean.value2 = msg?.id
                eventBean.values = msg?.image_urls
                // postValue is required off the main thread, and LiveData may merge rapid posts so
                // that only the latest event is delivered.
                mCreateExerciseLive.postValue(eventBean)
            } else {
                // Every unmatched frame is parsed as RpCopyBookCustomeBuild, but an event is
                // posted only when message.failed is true; otherwise the frame is ignored.
                val rpCreateExerciseBuild: RpCopyBookCustomeBuild? =
                    JsonUtils.fromJson(text, RpCopyBookCustomeBuild::class.java)
                val msg = rpCreateExerciseBuild?.message
                if (msg?.failed == true) {
                    fail = true
                    // A missing server message becomes an empty error string.
                    val error = rpCreateExerciseBuild?.message?.message ?: ""
                    val eventBean = getValue(mCreateExerciseLive)
                    eventBean.eventTag = -6
                    eventBean.errorMsg = error
                    mCreateExerciseLive.postValue(eventBean)
                }
            }
        }

        // A transport failure posts the same tag -6 as a server-reported failure, with a localized
        // message, but leaves fail unchanged.
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            super.onFailure(webSocket, t, response)
            val error = getString(R.string.tool_pcact_ws_fail)
            val eventBean = getValue(mCreateExerciseLive)
            eventBean.eventTag = -6
            eventBean.errorMsg = error
            mCreateExerciseLive.postValue(eventBean)
        }

        override fun onOpen(webSocket: WebSocket, response: Response) {
            super.onOpen(webSocket, response)
        }
    }

    /**
     * Sends the exercise request on the channel that sessionId subscribed to; the listener calls
     * it on confirm_subscription, and it can also be called directly.
     */
    fun getKousuanExercise() {
        val identifier = Identifier(
            channel = "User::JobChannel",
            unique_client_id = sessionId
        )

        // The data object is also serialized to a string, nested the same way as the identifier.
        val data = RqNewCreateExerciseData(exercises = ids, exercise_source = "new_lib_kousuan")
        val commond = RqCommond(
            command = "message",
            identifier = JsonUtils.GsonString(identifier),
            data = JsonUtils.GsonString(data)
        )
        answer = false
        val msg = JsonUtils.GsonString(commond)
        apiHelper.webSocket?.send(msg)
        Log.i("KousuanSocketVm", " getKousuanExercise ${msg}")
    }
}
