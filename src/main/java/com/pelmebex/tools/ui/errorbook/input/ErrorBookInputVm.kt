/*
 * Turns an ErrorBookInputBean into one of three GraphQL mutations (create an error book, update
 * its question, update the error book itself) and reports each outcome as a PrintEventBean on
 * mErrorInputLive. Each request goes the same way: Apollo mutate, RxUtils.toObservable,
 * ApiClient.transformQuery, a static parser from the companion, and then an ApiObserver whose
 * Disposable is stored in observerLog. Editing runs updateQuestion first, and its success callback
 * then starts updateErrorBook. CreateErrorBookObserver writes the new errorBookId, questionId and
 * questionSN back into the bean that those later update calls read. Failures post event tag -6, a
 * create posts 216, and an error-book update posts 218.
 */
package com.pelmebex.tools.ui.errorbook.input

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.api.graphql.CreateErrorBookMutation
import app.api.graphql.ErrorQuestionQuery
import app.api.graphql.UpdateErrorBookMutation
import app.api.graphql.UpdateQuestionMutation
import app.api.graphql.input.CreateErrorBookInput
import app.api.graphql.input.QuestionAttrInput
import app.api.graphql.input.UpdateErrorBookInput
import app.api.graphql.input.UpdateQuestionInput
import support.rx.RxUtils
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.network.ApiClient
import app.common.net.observer.ApiObserver
import com.velbedex.print.type.QuestionSourceTypeEnum
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.datasql.bean.PicPrintBean
import com.pelmebex.tools.model.ErrorBookInputBean
import dagger.hilt.android.lifecycle.HiltViewModel
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.Utils
import javax.inject.Inject

/**
 * Hilt injects the Application and the ApolloClient, and BaseViewModel exposes the client as
 * apolloApi, which every mutation method here uses.
 */
@HiltViewModel
class ErrorBookInputVm @Inject constructor(application: Application,
                                           apolloApi: ApolloClient
) : BaseViewModel(application, apolloApi) {

    /**
     * Only createErrorBook reads this, sending it as the hwImg attribute of the new question; when
     * it is null, that input is sent as an explicit null rather than left absent.
     */
    var sourceOriginImgUrl: String?=null//原始图片地址

    var inputList: MutableList<ErrorBookInputBean>?=null

    /**
     * Single event channel for this screen; every post takes its bean from getValue(liveData) and
     * tells events apart by eventTag.
     */
    val mErrorInputLive = MutableLiveData<PrintEventBean>()

    var editAnswerPhotoList: ArrayList<PicPrintBean>?=null

    var appendAnswerPhotoList: ArrayList<PicPrintBean>?=null

    /**
     * Starts at 1; CurrentLevelSetter replaces it with the integer part of any Number it is given,
     * so 2.7 becomes 2.
     */
    var currentLevel: Int=1

    var errorBookSns:List<String>?=null

    /**
     * 更新错题本上的信息
     */
    fun updateErrorBook(bean: ErrorBookInputBean?) {
        // Inputs that start absent are left out of the mutation unless the bean holds a value,
        // while the string fields below fall back to an empty string and so are always sent.
        var topicDegree = Input.absent<String>()//题目难度
        var importantDegree = Input.absent<String>()//重要程度
        val reason:String = bean?.selectReasonParam?:""
        val errorBookId:String  = bean?.errorBookId?:""
        val level = bean?.selectLevelParam?:""
        val questionNumber:String = bean?.questionSN?:""
        val subjectId:String = bean?.selectSubjectParam?:""
        val studyPeriodCode = Input.absent<String>()
        var grade = Input.absent<String>()//年级
        var studyPeriod = Input.absent<String>()//学段
        var questionNature = Input.absent<Int>()//题目类型
        // selectStageParam feeds grade and selectGradeParam feeds studyPeriod, the same pairing
        // createErrorBook uses.
        bean?.selectStageParam?.let {
            grade = Input.fromNullable(it)
        }
        bean?.selectGradeParam?.let {
            studyPeriod = Input.fromNullable(it)
        }
        // toInt throws NumberFormatException on a non-numeric value, so "2" becomes 2 but "abc"
        // fails before any request is built.
        bean?.selectTopicTypeParam?.let {
            questionNature  = Input.fromNullable(it.toInt())
        }
        bean?.selectImpotantDegreeParam?.let {
            importantDegree = Input.fromNullable(it)
        }
        bean?.selectTopicDegreeParam?.let {
            topicDegree = Input.fromNullable(it)
        }

        var errorBookSource = Input.absent<QuestionSourceTypeEnum>()//题目来源
        // Only these five tags select a source; any other value, null included, leaves
        // errorBookSource absent.
        when(bean?.selectErrorSourceParam) {
            QuestionSourceTypeEnum.ORIGIN_FORMATIVE_TEST.tag -> {
                errorBookSource = Input.fromNullable(QuestionSourceTypeEnum.ORIGIN_FORMATIVE_TEST)
            }
            QuestionSourceTypeEnum.ORIGIN_MID_TERM.tag -> {
                errorBookSource = Input.fromNullable(QuestionSourceTypeEnum.ORIGIN_MID_TERM)
            }
            QuestionSourceTypeEnum.ORIGIN.tag -> {
                errorBookSource = Input.fromNullable(QuestionSourceTypeEnum.ORIGIN)
            }
            QuestionSourceTypeEnum.ORIGIN_EXTRA_PRACTICE.tag -> {
                errorBookSource = Input.fromNullable(QuestionSourceTypeEnum.ORIGIN_EXTRA_PRACTICE)
            }
            QuestionSourceTypeEnum.ORIGIN_FINAL_TERM.tag->{
                errorBookSource = Input.fromNullable(QuestionSourceTypeEnum.ORIGIN_FINAL_TERM)
            }
        }

        val builder = UpdateErrorBookMutation.builder()
        // errorBookId can't be null here because it falls back to an empty string, so this check
        // always passes.
        Utils.__checkNotNull(errorBookId, "errorBookId == null")
        // Arguments are positional and must follow UpdateErrorBookInput's constructor order;
        // studyPeriodCode is always absent.
        builder.input = UpdateErrorBookInput(errorBookId, Input.fromNullable(questionNumber), Input.fromNullable(level), Input.fromNullable(reason),
            Input.fromNullable(subjectId), grade, studyPeriod, questionNature, topicDegree, importantDegree,
            errorBookSource, studyPeriodCode)
        Utils.__checkNotNull(builder.input, "input == null")
        val mutation = UpdateErrorBookMutation(builder.input)
        val temp = RxUtils.toObservable(apolloApi.mutate(mutation))
        val client = ApiClient.getClient()
        // parseUpdateErrorBookResult cuts the response down to its success flag before ApiObserver
        // hands it to onSuccess.
        observerLog = client.transformQuery(temp)
            .map(com.pelmebex.tools.ui.errorbook.input.ErrorBookInputVm.Companion::parseUpdateErrorBookResult)
            .subscribeWith(object: ApiObserver<Boolean>(){
            override fun onFailure(exception: Throwable?, errorStatus: String?) {
               postError(errorStatus)
            }

            override fun onSuccess(result: Boolean) {
               // A response with no updateErrorBook arrives here as success false, not through
               // onFailure.
               postEventMessage(218, requestSuccess = result)
            }

            override fun getTag()="ErrorBookInputVm updateErrorBook"

        })


    }

    /**
     * 修改题目信息
     * @param bean ErrorBookInputBean
     */
    fun updateQuestion(bean:ErrorBookInputBean?){
        // update, hwImg and upst stay absent, so only the stem HTML, answer HTML and screenshot
        // URL are sent for this question.
        val questionId:String = bean?.questionId?:""
        // A missing scan URL still produces the wrapper div with an empty src attribute.
        val scanImgHtmlString = buildScanImgHtml(bean?.scanImgUploadUrl?:"")//构建新的题干信息
        val answers:StringBuffer = buildAnswersHtml(bean?.answersUploadUrl,bean?.selectAnswerText)
        val update  = Input.absent<String>()
        val hwImg = Input.absent<String>()
        val originImgValue = Input.fromNullable(scanImgHtmlString.toString())//题干数据
        val answerValue =  Input.fromNullable(answers.toString())//答案数据
        val firstQuestionImg = Input.fromNullable(bean?.originImgUploadUrl?:"")//截图数据
        val upst = Input.absent<String>()
        val questionAttrValue = QuestionAttrInput(originImgValue, answerValue, update, firstQuestionImg, hwImg)//题干属性
        val builder = UpdateQuestionMutation.builder()
        Utils.__checkNotNull(questionId, "searchQuestionId == null")
        Utils.__checkNotNull(questionAttrValue, "searchQuestionAttr == null")
        builder.input = UpdateQuestionInput(questionId, questionAttrValue, upst)
        Utils.__checkNotNull(builder.input, "upst == null")
        val mutation = UpdateQuestionMutation(builder.input)
        val temp = RxUtils.toObservable(apolloApi.mutate(mutation))
        val client = ApiClient.getClient()
        observerLog = client.transformQuery(temp)
            .map(com.pelmebex.tools.ui.errorbook.input.ErrorBookInputVm.Companion::parseUpdateQuestionResult)
            .subscribeWith(object: ApiObserver<Boolean>(){
            override fun onFailure(exception: Throwable?, errorStatus: String?) {
               postError(errorStatus)
            }

            override fun onSuccess(result: Boolean) {
                // The parsed flag is ignored, so even false goes on to updateErrorBook with the
                // same bean; the two mutations run one after the other, and only the second posts
                // an event on success.
                updateErrorBook(bean)
            }

            override fun getTag():String {
                return "ErrorBookInputVm updateQuestion"
            }
        })
    }


    /**
     * 创建错题本
     * @param bean ErrorBookInputBean
     */
    fun createErrorBook(bean: ErrorBookInputBean?) {
        val scanImgHtmlString = buildScanImgHtml(bean?.scanImgUploadUrl?:"")
        val answers:StringBuffer = buildAnswersHtml(bean?.answersUploadUrl,bean?.selectAnswerText)
        val update  = Input.absent<String>()
        val originImgValue = Input.fromNullable(scanImgHtmlString.toString())//题干数据
        val answerValue =  Input.fromNullable(answers.toString())//答案数据
        val firstQuestionImg = Input.fromNullable(bean?.originImgUploadUrl?:"")//截图数据
        // Unlike updateQuestion, the create path sends the stored source image as hwImg.
        val hwImg = Input.fromNullable(sourceOriginImgUrl)
        val id = Input.absent<String>()//id
        // Used only when selectErrorSourceParam matches none of the five tags below.
        var defaultQuestionSource = Input.fromNullable(QuestionSourceTypeEnum.fromTag("origin"))//题目来源默认值
        val topicRemark = Input.absent<String>()//备注

        var questionNature = Input.absent<Int>()
        var topicRank = Input.absent<String>()
        var importantDegree = Input.absent<String>()
        val reason:String = bean?.selectReasonParam?:""
        val level = bean?.selectLevelParam?:""
        val subjectId:String = bean?.selectSubjectParam?:""
        // Unlike updateErrorBook, grade and studyPeriod are always sent here, as empty strings
        // when the bean has no value.
        val studyPeriod = Input.fromNullable(bean?.selectGradeParam?:"")
        //阶段
        val grade = Input.fromNullable(bean?.selectStageParam?:"")
        //题目类型
        bean?.selectTopicTypeParam?.let {
            questionNature  = Input.fromNullable(it.toInt())
        }
        //重要程度
        bean?.selectImpotantDegreeParam?.let {
            importantDegree = Input.fromNullable(it)
        }
        //题目难易程度
        bean?.selectTopicDegreeParam?.let {
            topicRank = Input.fromNullable(it)
        }
        //题目来源
        var errorBookSource: Input<QuestionSourceTypeEnum>? = null
        when(bean?.selectErrorSourceParam) {
            QuestionSourceTypeEnum.ORIGIN_FORMATIVE_TEST.tag -> {
                errorBookSource = Input.fromNullable(QuestionSourceTypeEnum.ORIGIN_FORMATIVE_TEST)
            }
            QuestionSourceTypeEnum.ORIGIN_MID_TERM.tag -> {
                errorBookSource = Input.fromNullable(QuestionSourceTypeEnum.ORIGIN_MID_TERM)
            }
            QuestionSourceTypeEnum.ORIGIN.tag -> {
                errorBookSource = Input.fromNullable(QuestionSourceTypeEnum.ORIGIN)
            }
            QuestionSourceTypeEnum.ORIGIN_EXTRA_PRACTICE.tag -> {
                errorBookSource = Input.fromNullable(QuestionSourceTypeEnum.ORIGIN_EXTRA_PRACTICE)
            }
            QuestionSourceTypeEnum.ORIGIN_FINAL_TERM.tag->{
                errorBookSource = Input.fromNullable(QuestionSourceTypeEnum.ORIGIN_FINAL_TERM)
            }
        }
        if (errorBookSource==null){
            errorBookSource = defaultQuestionSource
        }
        // Wrapped in Input here because CreateErrorBookInput takes the attributes as an optional
        // input, while UpdateQuestionInput takes them directly.
        val questionAttrValue = Input.fromNullable(QuestionAttrInput(originImgValue, answerValue, update, firstQuestionImg, hwImg))//题干属性

        val builder = CreateErrorBookMutation.builder()
        Utils.__checkNotNull(subjectId, "subjectId == null")
        Utils.__checkNotNull(level, "level == null")
        Utils.__checkNotNull(reason, "reason == null")
        // id and topicRemark are always absent, and no question number is sent; the server's
        // answer supplies the ids.
        builder.input = CreateErrorBookInput(
                id, subjectId, grade,
                level, reason,
                studyPeriod, questionNature, topicRank, importantDegree,
                errorBookSource, questionAttrValue, topicRemark)
        Utils.__checkNotNull(builder.input, "input == null")
        val mutation = CreateErrorBookMutation(builder.input)
        val temp = RxUtils.toObservable(apolloApi.mutate(mutation))
        val client = ApiClient.getClient()
        observerLog = client.transformQuery(temp)
            .map(com.pelmebex.tools.ui.errorbook.input.ErrorBookInputVm.Companion::extractCreateErrorBookResult)
            .subscribeWith(CreateErrorBookObserver(bean, this))
    }

    /**
     * 发送错误信息
     * @param errorMsg String?
     */
    fun postError(errorMsg: String?) {
        // Only eventTag and errorMsg are set; this method doesn't reset the bean's other fields.
        // Setting LiveData.value requires the main thread.
        val liveData = mErrorInputLive
        val event = getValue(liveData)
        event.eventTag = -6
        event.errorMsg = errorMsg
        liveData.value = event
    }

    /**
     * Every field is overwritten, so the defaults clear what an earlier event left behind: value,
     * value2, values and obj become null, itemIndex 0 and isRequestSuccess false unless passed.
     */
    fun postEventMessage(eventTag: Int, value: String? = null, value2: String? = null, values: List<String>? = null,
                         itemIndex: Int = 0, requestSuccess: Boolean = false, obj:Any? = null){
        val liveData = mErrorInputLive
        liveData.value = getValue(liveData).apply {
            this.eventTag = eventTag
            this.value = value
            this.value2 = value2
            this.values = values
            this.obj = obj
            this.itemIndex = itemIndex
            this.isRequestSuccess = requestSuccess
        }
    }


    /**
     * 构建扫描的html数据
     * @param scanImgUrlString String
     * @return StringBuffer
     */
    fun buildScanImgHtml(scanImgUrlString: String):StringBuffer {
        // Produces an outer flex div holding one full-width image cell, with the URL placed as
        // given between single quotes; "u.png" gives <img src='u.png' style='width:100%;' />
        // inside two nested divs.
        val scanImgStringBuffer = StringBuffer()
        scanImgStringBuffer.append("<div style=\"display:flex;justify-content: space-between;\">")
                .append("<div style=\"width:100%;\"><img src='")
                .append(scanImgUrlString)
                .append("' style='width:100%;' /></div>")
        scanImgStringBuffer.append("</div>")
        return scanImgStringBuffer
    }

    /**
     * 构建答案的html数据
     * @param answersUrlString List<String>?
     * @param answerText String?
     * @return StringBuffer
     */
    fun buildAnswersHtml(answersUrlString: List<String>?,answerText:String?):StringBuffer {
        // A null or empty list gives an empty buffer instead of an empty flex row; two URLs give
        // two full-width image divs inside one wrapper div.
        val answerStringBuffer = if (answersUrlString.isNullOrEmpty()){
            StringBuffer()
        }else{
            val buffer = StringBuffer()
            buffer.append("<div style=\"display:flex;justify-content: space-between;\">")
            // The smart cast to a non-null list holds here because the isNullOrEmpty check sent
            // null and empty lists down the other branch.
            answersUrlString.forEach {
                // 拼凑答案的解析
                buffer.append(
                    "<div style=\"width:100%;\"><img src='"
                ).append(it).append("' style='width:100%;' /></div>")
            }
            buffer.append("</div>")
            buffer
        }
        // Only the text is HTML-escaped, and it always comes after the image block. For example,
        // "a<b" is appended as "<p>a&lt;b</p>". With a null list and null text the result is an
        // empty string.
        answerText?.let {
            // 拼凑文字答案的解析
            answerStringBuffer.append("<p>").append(TextUtils.htmlEncode(it)).append("</p>")
        }
        return answerStringBuffer
    }

    /*
    创建错题本
     */
    internal class CreateErrorBookObserver(private val bean: ErrorBookInputBean?,
                                           private val vm: ErrorBookInputVm
    ): ApiObserver<CreateErrorBookMutation.CreateErrorBook>() {

        /**
         * Fields are assigned even when the response holds null, which clears ids and sn left from
         * an earlier run; a null finished counts as false.
         */
        override fun onSuccess(createResult: CreateErrorBookMutation.CreateErrorBook) {
            bean?.let {
                it.isFinished = createResult.finished ?: false
                it.errorBookId = createResult.errorBook?.id
                it.questionId = createResult.question?.id
                it.questionSN = createResult.question?.sn
            }
            // The event carries the server's finished flag, so a request that succeeded but is not
            // finished still posts requestSuccess false.
            vm.postEventMessage(216,
                    requestSuccess = createResult.finished ?: false
            )
        }
        /**
         * Failures go to the same -6 error event that the update paths use.
         */
        override fun onFailure(error: Throwable?, msg: String?) {
            vm.postError(msg)
        }

        override fun getTag()="ErrorBookInputVm createErrorBook"
    }
    /**
     * Static response mappers passed as Rx map steps; each one casts data to the expected
     * operation's Data type.
     */
    companion object {

        /** The sns of the mistakes a quick commit kept, in its pictures' order. */
        @JvmStatic
        fun mapResponse(result: Response<app.api.data.ErrorBookMutation.Data>): List<String> =
            result.data?.result?.errorBookSns ?: listOf()

        /**
         * Response data of another type throws ClassCastException, while null data or a missing
         * errorQuestion returns null.
         */
        @JvmStatic
        fun extractErrorBookSns(result: Response<*>): List<String>? {
            val errorBook = result.data as ErrorQuestionQuery.Data?
            return errorBook?.errorQuestion?.errorBookSns
        }

        /**
         * Returns null when data or createErrorBook is missing; otherwise the payload is handed on
         * to CreateErrorBookObserver.
         */
        @JvmStatic
        fun extractCreateErrorBookResult(result: Response<*>): CreateErrorBookMutation.CreateErrorBook?{
            val createResult = result.data as CreateErrorBookMutation.Data?
            return createResult?.createErrorBook
        }

        /**
         * 解析修改题目的结果
         * @param result Response<*>
         * @return Boolean
         */
        @JvmStatic
        fun parseUpdateQuestionResult(result: Response<*>): Boolean {
            // Null data or a null updateQuestion gives false; otherwise the server's success flag
            // is returned unchanged.
            val updateResult = result.data as UpdateQuestionMutation.Data?
            return if (updateResult?.updateQuestion != null){
                updateResult.updateQuestion!!.success
            }else{
                false
            }
        }

        /**
         * 解析更新错题本的结果
         * @param result Response<*>
         * @return Boolean
         */
        @JvmStatic
        fun parseUpdateErrorBookResult(result: Response<*>): Boolean {
            // Same rule as parseUpdateQuestionResult, applied to updateErrorBook: a missing result
            // counts as false.
            val updateResult = result.data as UpdateErrorBookMutation.Data?
            return if (updateResult?.updateErrorBook != null){
                updateResult.updateErrorBook!!.success
            }else{
                false
            }
        }

    }

}
