/*
 * Saves and reloads the answer of a searched question in an error book. updateQuestion packs
 * screenshot URLs and an analysis text into one HTML answer string, sends it with an Apollo update
 * mutation and reports the outcome through mErrorDetailLive. parseAnswer reverses that format: it
 * takes the first paragraph as the analysis and each single-quoted img src URL as a screen. It
 * then downloads those pictures on the IO dispatcher and hands the analysis, local files and
 * original URLs to a callback.
 */
package com.pelmebex.tools.ui.errorbook.detail

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Input
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.network.ApiClient
import app.common.net.observer.ApiObserver
import com.pelmebex.tools.ui.errorbook.ErrorBookDictionary
import com.graphql.generated.UpdateQuestionOperation
import com.graphql.generated.type.QuestionAttributesInput
import com.graphql.generated.type.QuestionUpdateInput
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.work.batchDownloadAndSaveToLocal
import com.pelmebex.tools.model.ErrorBookBean
import support.rx.RxUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.regex.Pattern
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class ErrorBookDetailVm @Inject constructor(
    application: Application,
    apolloApi: ApolloClient
) : BaseViewModel(application, apolloApi) {

    /**
     * Carries eventTag 1 after a completed update, or -6 with errorMsg after a failed one.
     */
    val mErrorDetailLive: MutableLiveData<PrintEventBean> = MutableLiveData<PrintEventBean>()

    /**
     * Source of the answer read by parseAnswer; if it is unset when that runs, the answer is
     * treated as empty.
     */
    var errorBookBean: ErrorBookBean? = null

    /**
     * Set by parseAnswer from the question's structType.
     */
    var xuekewangOldQuestion = false

    fun updateQuestion(errorBookBean: ErrorBookBean?, screens: List<String>?, analysis: String?) {
        val errorBookQuestion = errorBookBean?.xuekewangSearchQuestion
        // With no screens the buffer starts empty. Otherwise each URL becomes a 48%-wide cell in
        // one flex row, so screens a and b give an outer div holding one div with img src='a' and
        // one with img src='b'.
        val sb = if (screens.isNullOrEmpty(
                )
        ) StringBuffer() else StringBuffer("<div style=\"display:flex;justify-content: space-between;\">").also { sb ->
            screens.forEach {
                sb.append("<div style=\"width:48%;\"><img src='").append(it)
                    .append("' style='width:100%;' /></div>")
            }
            sb.append("</div>")
        }
        // The analysis follows the pictures inside a single paragraph tag, which parseAnswer later
        // strips back out.
        if (analysis != null) {
            sb.append("<p>").append(analysis).append("</p>")
        }

        val myText = Input.absent<String>()

        val myHandworkText = Input.absent<String>()

        val myQuestion = Input.fromNullable(errorBookQuestion?.question)
        val myAnswer = Input.fromNullable(sb.toString())

        // The passed bean gets the new answer right away, before the server replies.
        errorBookQuestion?.answer = sb.toString()

        // A missing video URL is sent as an empty string rather than left absent.
        val myVideoId = Input.fromNullable(errorBookQuestion?.url ?: "")

        val myResExtra = Input.absent<String>()

        val upst =
            QuestionUpdateInput(
                errorBookQuestion?.id.orEmpty(),
                QuestionAttributesInput(
                    myQuestion,
                    myAnswer,
                    myText,
                    myVideoId,
                    myHandworkText,
                ),
                myResExtra,
            )

        val operation = UpdateQuestionOperation(upst)

        val dataResult = RxUtils.toObservable(apolloApi.mutate(operation))

        val client = ApiClient.getClient()
        observerLog = client.transformQuery(dataResult).map {

            // A response with no data or no result maps to false, but any completed response still
            // reaches onSuccess.
            it.data?.updateQuestion?.result ?: false
        }
            .subscribeWith<ApiObserver<Boolean>>(object : ApiObserver<Boolean>() {

                override fun onSuccess(data: Boolean) {

                    getValue(mErrorDetailLive).let {
                        it.eventTag = 1

                        mErrorDetailLive.value = it
                    }
                }

                override fun onFailure(e: Throwable?, message: String?) {

                    getValue(mErrorDetailLive).let {
                        it.eventTag = -6
                        it.errorMsg = message

                        mErrorDetailLive.value = it
                    }
                }

                override fun getTag(): String = "ErrorBookDetailVm updateQuestion"
            })
    }

    fun parseAnswer(
        funHandler: (analysis: String?, screen: MutableList<String>?, naturalScreenUrls: MutableList<String>?) -> Unit,
        activity: ErrorBookDetailAct
    ) {
        viewModelScope.launch {
            val answer =
                errorBookBean?.xuekewangSearchQuestion?.answer ?: ""
            val structType = errorBookBean?.xuekewangSearchQuestion?.structType
            xuekewangOldQuestion = ErrorBookDictionary.getInstance().isOldStructType(structType)
            // The lazy match finds only the first paragraph, and [\s\S] lets it span line breaks.
            // For the 9-character match <p>ab</p>, substring(3, 5) gives ab.
            val pattern = Pattern.compile("<p>[\\s\\S]*?</p>")
            val matcher = pattern.matcher(answer)
            var analysis: String? = null
            if (matcher.find()) {
                val group = matcher.group(0)
                if (group != null && group.length > 3) {
                    // strip the surrounding <p> and </p>
                    analysis = group.substring(3, group.length - 4)
                }
            }
            val naturalScreenUrls = mutableListOf<String>()

            // Parsing and downloading run on the IO dispatcher. screens holds the local result, or
            // null if the download throws, while naturalScreenUrls keeps the original URLs in
            // match order.
            val screens = withContext(Dispatchers.IO) {
                // Unlike the paragraph pattern, . here stops at line breaks. The prefix img src='
                // is 9 characters, so the match img src='u.png' yields u.png through substring(9,
                // length - 1).
                val pattern = Pattern.compile("img src='.*?'")
                val matcher = pattern.matcher(answer)
                while (matcher.find()) {
                    val group = matcher.group(0)
                    if (group != null && group.length > 9) {
                        // strip the leading img src=' and the closing quote
                        naturalScreenUrls.add(
                            group.substring(
                                9,
                                group.length - 1
                            )
                        )
                    }
                }
                // A picture that cannot be downloaded leaves no screens instead of crashing.
                runCatching { activity.batchDownloadAndSaveToLocal(naturalScreenUrls) }.getOrNull()
            }
            // Runs back on viewModelScope's main dispatcher, so the callback may touch views.
            funHandler.invoke(analysis, screens, naturalScreenUrls)
        }
    }
}
