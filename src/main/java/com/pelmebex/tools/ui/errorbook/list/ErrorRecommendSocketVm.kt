/*
 * Fetches recommended similar questions for one error-book question over a WebSocket and turns the
 * reply into list beans. setSocketParam must run first: it stores the image url and sn that the
 * request reads, and picks the old or new request format. The listener subscribes once the server
 * sends its welcome message. After the subscription is confirmed it sends the request, stores the
 * parsed reply in responseRecommend and posts eventTag 1, or posts -6 on failure. Observers then
 * call getRecommendBeans, which builds beans from the stored reply.
 */
package com.pelmebex.tools.ui.errorbook.list

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.module.SocketApiHelper
import com.pelmebex.tools.R
import com.pelmebex.tools.model.ErrorBookBean
import com.pelmebex.tools.model.ErrorBookQuestion
import com.pelmebex.tools.model.Identifier
import com.pelmebex.tools.model.RpRecommendData
import com.pelmebex.tools.model.RqCommond
import com.pelmebex.tools.model.RqRecommendData
import com.pelmebex.tools.model.RqRecommendDataOld
import com.pelmebex.base.module.BaseSocketListener
import com.pelmebex.tools.ui.errorbook.ErrorBookDictionary
import app.core.utils.json.JsonUtils
import com.pelmebex.common.log.Logger2
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import okhttp3.Response
import okhttp3.WebSocket

/**
 * 错题详情界面推荐题目的ViewModel
 */
@HiltViewModel
class ErrorRecommendSocketVm @Inject constructor(application: Application, apiHelper: SocketApiHelper) : BaseViewModel(application) {

    var currentBean: ErrorBookBean? = null
    var sn: String? = null
    var oldXuekewangQuestionType = false
    var questionImageUrl: String? = null

    /**
     * Written by the socket listener and read by getRecommendBeans, which can run on a different
     * thread, so it is volatile.
     */
    @Volatile
    var responseRecommend: RpRecommendData? = null
    var strarted = false
    var currentIndex: Int? = null

    /**
     * Set only by the listener; a success message clears it and a failure message sets it.
     */
    @Volatile
    var fail = false
    var apiHelper = apiHelper

    /**
     * Generated once per ViewModel, and the same identifier is sent with both the subscribe
     * command and the request command.
     */
    private var sessionId: String? = UUID.randomUUID().toString()
    val mErrorRecommendLive: MutableLiveData<PrintEventBean> = MutableLiveData()

    fun getRecommendBeans(): List<ErrorBookBean> {
        val resultList = ArrayList<ErrorBookBean>()
        // Returns an empty list when no source bean has been set or no reply has arrived.
        currentBean?.let { current ->
            var recommendList = responseRecommend?.message?.questions
            // New-format replies are trimmed to the first five questions and the first two are
            // dropped. For example, 7 questions become indices 2 to 4 (3 items), 4 questions
            // become 2 items, and 2 or fewer become none.
            if (oldXuekewangQuestionType.not()) {

                // 只取前面5道题目，然后去掉前两道，显示后3道
                recommendList = if (recommendList.isNullOrEmpty().not() && recommendList?.size ?: 0 > 5) {
                    recommendList?.subList(0, 5)
                } else {
                    recommendList
                }

                recommendList = if (recommendList.isNullOrEmpty().not() && recommendList?.size ?: 0 > 2) {
                    recommendList?.subList(2, recommendList?.size ?: 0)
                } else {
                    null
                }
            }

            if (!recommendList.isNullOrEmpty()) {
                recommendList.forEachIndexed { index, recommend ->
                    val tempTestCodeIndex = index + 1
                    val textSn: String = "类似题$tempTestCodeIndex"

                    var textQuesion = recommend.question ?: ""
                    val options = recommend.option

                    if (!options.isNullOrEmpty()) {
                        // 计算时还需要把<p></p>考虑进去
                        val stringBuffer = StringBuffer(textQuesion)
                        // Each option becomes its own paragraph, with the option name and value
                        // joined with no separator, appended after the question HTML.
                        options.forEach { md ->
                            stringBuffer.append("<p style=\"\">")
                            stringBuffer.append(md.option_name)
                            stringBuffer.append(md.option_value)
                            stringBuffer.append("</p>")
                        }
                        textQuesion = stringBuffer.toString()
                    }

                    val textAnswer = recommend.answer ?: ""
                    val textAnalysis = recommend.analysis ?: ""
                    val textSn2 = recommend.sn ?: ""

                    val textBookId = ""

                    // The struct type comes from the source bean's search question, and an empty
                    // string is used when it is missing.
                    val item = ErrorBookQuestion(
                        textSn,
                        textQuesion,
                        textAnswer,
                        textAnalysis,
                        "",
                        textSn2,
                        textBookId,
                        currentBean?.xuekewangSearchQuestion?.structType ?: ""
                    )

                    val bean = ErrorBookBean(current, item, true)
                    resultList.add(bean)
                }
            }
        }
        return resultList
    }

    /**
     * New format: the request carries the question image url. The identifier and the payload are
     * each serialized to JSON strings and then placed inside the outer command. If no socket is
     * open, nothing is sent.
     */
    fun getRecommendTopics() {
        val identifier = Identifier("User::JobChannel", sessionId)
        val rqDat = RqRecommendData("photo_answer", questionImageUrl)
        val mrStr = JsonUtils.GsonString(RqCommond("message", JsonUtils.GsonString(identifier), JsonUtils.GsonString(rqDat)))
        apiHelper.webSocket?.send(mrStr)
        Log.i("ErrorRecommendSocketVm", " getRecommendTipics $mrStr")
    }

    fun getRecommendTopicsOld() {
        val identifier = Identifier("User::JobChannel", sessionId)
        // Old format: the request carries the question sn as a one-element list, using an empty
        // string when sn is null.
        val rqDat = RqRecommendDataOld("photo_answer", "similar_questions", arrayListOf(sn.orEmpty()))
        val mrStr = JsonUtils.GsonString(RqCommond("message", JsonUtils.GsonString(identifier), JsonUtils.GsonString(rqDat)))
        apiHelper.webSocket?.send(mrStr)
        Log.i("ErrorRecommendSocketVm", " getRecommendTopicsOld $mrStr")
    }

    fun getrecommondTopicByType() {
        // The format flag is set by setSocketParam, so that must be called before the subscription
        // is confirmed.
        if (oldXuekewangQuestionType) {
            getRecommendTopicsOld()
        } else {
            getRecommendTopics()
        }
    }

    /**
     * 请求socket消息推荐的参数设置
     */
    fun setSocketParam(bean: ErrorBookBean?) {
        questionImageUrl = bean?.xuekewangSearchQuestion?.url
        currentBean = bean
        sn = bean?.sn
        // 老的错题本原始搜索接口
        oldXuekewangQuestionType = ErrorBookDictionary.getInstance().isOldStructType(bean?.xuekewangSearchQuestion?.structType)
    }

    val socketListener = object : BaseSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response?) {
            super.onOpen(webSocket, response)
        }

        // Messages are routed by substring matching on the raw text rather than by parsing, so the
        // order of the checks decides which branch wins.
        override fun onMessage(webSocket: WebSocket, text: String) {
            super.onMessage(webSocket, text)
            Logger2.log("ErrorRecommendSocketVm onMessage $text")
            // 收到欢迎消息后订阅频道
            if (text.contains("\"type\":\"welcome\"")) {
                val identifier = Identifier("User::JobChannel", sessionId)
                val rqCommond = RqCommond("subscribe", JsonUtils.GsonString(identifier), null)
                val subJson = JsonUtils.GsonString(rqCommond)
                apiHelper.webSocket?.send(subJson)
                Log.i("ErrorRecommendSocketVm", " subscribe $subJson")
                return
            }
            // Ping keep-alives are ignored.
            if (text.contains("\"type\":\"ping\"")) {
                return
            } else if (text.contains("confirm_subscription")) {
                getrecommondTopicByType()
                return
            } else if (text.contains("\"questions\":")) {
                fail = false
                responseRecommend = JsonUtils.fromJson(text, RpRecommendData::class.java)
                val value = getValue(mErrorRecommendLive)
                // Tag 1 tells observers that getRecommendBeans now has data. postValue is used
                // because this callback is not on the main thread.
                value.eventTag = 1
                mErrorRecommendLive.postValue(value)
            } else if (text.contains("\"failed\":true")) {
                // fail is set on the substring match alone, but an event is posted only when the
                // parsed message also has failed set to true.
                fail = true
                val list = JsonUtils.fromJson(text, RpRecommendData::class.java)
                if (list?.message?.failed == true) {
                    fail = true
                    val value = getValue(mErrorRecommendLive)
                    value.eventTag = -6
                    // The server's message text is used, or an empty string when it has none.
                    value.errorMsg = list?.message?.message ?: ""
                    mErrorRecommendLive.postValue(value)
                }
            }
        }

        // A transport failure posts the same -6 tag as a server failure, with a fixed string
        // resource, but it leaves fail unchanged.
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            super.onFailure(webSocket, t, response)
            val value = getValue(mErrorRecommendLive)
            value.eventTag = -6
            value.errorMsg = getString(R.string.tool_pcact_ws_fail)
            mErrorRecommendLive.postValue(value)
        }
    }
}
