/*
 * Backs the mistake-book list screen by turning the filter fields into a paged GraphQL list query,
 * mapping the reply into ErrorBookBean items and reporting loads, deletions and errors through one
 * LiveData whose eventTag tells the observer which case happened. The filter fields are shared
 * state: getFilterTabData and applyFilter write them, and getErrorBookList reads them on each
 * request. A second flow walks a list of questions in a WebView, snapshots each stem and answer
 * page to a JPG and stores the paths on the question. That loop is driven by currentIndex and
 * showingAnswer, which renderQuestionHtml, downloadQuestionUrl2local and the page-finished handler
 * all advance; coverHtml2Jpg must start it. The stored paths are what openErrorSummary passes to
 * the summary screen.
 */
package com.pelmebex.tools.ui.errorbook.list

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import app.api.rest.service.RestApi
import com.pelmebex.base.user.UserSession
import com.pelmebex.base.file.DocTempDir
import com.pelmebex.base.util.AppUtils
import com.pelmebex.network.ApiClient
import app.common.net.observer.ApiObserver
import com.pelmebex.tools.ui.errorbook.ErrorBookDictionary
import com.pelmebex.common.utils.DensityUtils
import com.graphql.api.DeleteErrorBooksMutation
import com.graphql.api.ErrorBookListQuery
import com.graphql.api.ReadStatusQuery
import com.pelmebex.graphql.ErrorBookMarkMutation
import com.schema.api.type.DeleteInput
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.bean.FilterSecondaryBean
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.work.coverBitmap2Local
import com.pelmebex.base.work.getImageSuffix
import com.pelmebex.tools.R
import com.pelmebex.tools.model.ErrorBookBean
import com.pelmebex.tools.model.ErrorBookQuestion
import com.pelmebex.tools.model.ErrorSummaryBean
import com.pelmebex.tools.model.SubjectBean
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import dagger.hilt.android.lifecycle.HiltViewModel
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.Utils
import support.rx.RxUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import java.util.regex.Pattern
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Built by Hilt; restApi serves only the image download in downloadPic, while the apolloApi handed
 * to BaseViewModel carries the list query and the delete mutation.
 */
@HiltViewModel
class ErrorBookListVm @Inject constructor(
    application: Application,
    apolloApi: ApolloClient,
    val restApi: RestApi
) :
    BaseViewModel(application, apolloApi) {

    var knowledgeId: Int? = null //知识点过滤
    var currentGradeContent: String? = null //年级过滤
    var currentReasonContent: String? = null //错题原因过滤
    var currentNumContent: String? = null //数量过滤
    var currentTypeContent: String? = null //题型过滤
    var currentSourceContent: String? = null //来源过滤
    var currentDifficultContent: String? = null //难度过滤
    /**
     * A null value is sent to the dictionary lookup as 0.
     */
    var currentImportanceValue: Int? = null //重要程度过滤
    /**
     * Cursor of the render-to-image loop, reset to 0 only in coverHtml2Jpg; once it reaches the
     * list size, renderQuestionHtml hands the list to its callback instead of rendering.
     */
    var currentIndex = 0 //正在遍历的错题索引
    /**
     * While true, the next render of the question at currentIndex shows its answer instead of its
     * stem; the page-finished handler in coverHtml2Jpg clears it after saving the answer image.
     */
    var showingAnswer = false //正在展示答案
    var currentSubjectBean: SubjectBean? = null //当前的科目过滤
    var currentFilterTimeString: String? = null //当前时间的选项 如:全部 近一周 近一月 近半年
    /**
     * Set from the option index by applyFilter tab 3; null is looked up as 0.
     */
    var currentFilterlevel: Int? = null //当前的错题本级别
    var mErrorBookList: List<ErrorBookBean>? = null //错题本列表
    /**
     * Set at the start of getErrorBookList and cleared in both the success and the failure
     * callback.
     */
    var requestErrorBookList = false //正在请求错题本列表
    @Volatile
    var subjectBeans: List<SubjectBean>? = null
    /**
     * Matched against SubjectBean.sn in getFilterTabData to choose the starting subject.
     */
    var subjectSn: String? = null
    var startTime: String? = null //选择全部时间时使用的开始日期
    var endTime: String? = null //时间筛选使用的结束日期
    var subjectId: String? = null //科目id
    var startDate: String? = null //开始日期
    /**
     * startDate and endDate are the values sent with the query; applyFilter fills them from
     * startTime, endTime or a date computed back from today.
     */
    var endDate: String? = null //结束日期
    val errorSummaryBeans = ArrayList<ErrorSummaryBean>() //错题大小本选中的错题列表 点击打开错题总结会依次传入这个页面当中
    /**
     * Order matters: applyFilter maps positions 0 to 3 to all time, one week, one month and six
     * months, and getFilterTabData takes position 0 as the default.
     */
    var filterTimeStringList: Array<String> =
        application().getResources().getStringArray(R.array.tool_error_filter_times)


    /**
     * Single event channel for this screen; observers branch on eventTag.
     */
    val mErrorListLive = MutableLiveData<PrintEventBean>()

    /**
     * 获取错题本分页列表
     */
    fun getErrorBookList() {
        requestErrorBookList = true
        val queryBuilder = ErrorBookListQuery.builder()
        // A chosen subject overrides any subjectId set from outside; with none chosen, the last
        // subjectId is kept.
        if (currentSubjectBean != null) {
            subjectId = currentSubjectBean?.id
        }
        subjectId?.let {
            queryBuilder.subjectId = it
        }
        startDate?.let {
            queryBuilder.startDate = Input.fromNullable(it)
        }
        endDate?.let {
            queryBuilder.endDate = Input.fromNullable(it)
        }
        //来源过滤
        val dictionary = ErrorBookDictionary.getInstance()
        // Each dictionary lookup turns a displayed filter label into a code; a null code leaves
        // that builder field untouched, so that filter is not set on the query.
        val sourceCode = dictionary.getSourceParam(currentSourceContent)
        sourceCode?.let {
            queryBuilder.sourceCode = Input.fromNullable(it)
        }
        //级别过滤
        val filterLevelCode = ErrorBookDictionary.getInstance().getLevelParam(currentFilterlevel ?: 0)
        filterLevelCode?.let {
            queryBuilder.filterLevel = Input.fromNullable(it)
        }
        //错题原因过滤
        val reasonCode = ErrorBookDictionary.getInstance().getReasonParam(currentReasonContent)
        reasonCode?.let {
            queryBuilder.reasonCode = Input.fromNullable(it)
        }
        //题目类型过滤
        val subjectType = ErrorBookDictionary.getInstance().getTopicTypeParam(
            currentSubjectBean?.subjectName,
            currentTypeContent
        )
        // The topic-type code comes back as text and is sent as an integer.
        subjectType?.let {
            queryBuilder.subjectCode = Input.fromNullable(it.toInt())
        }
        //难度过滤
        val difficultCode = ErrorBookDictionary.getInstance().getDifficultyParam(currentDifficultContent)
        difficultCode?.let {
            queryBuilder.difficultyCode = Input.fromNullable(it)
        }
        //重要程度过滤
        val importanceCode = ErrorBookDictionary.getInstance().getImportanceParam(currentImportanceValue ?: 0)
        importanceCode?.let {
            queryBuilder.importanceCode = Input.fromNullable(it)
        }
        //年级过滤
        val grade = ErrorBookDictionary.getInstance().getGradeParam(currentGradeContent)
        grade?.let {
            queryBuilder.gradeCode = Input.fromNullable(it)
        }
        //学段ID
        val stageId =
            UserSession.currentStages.firstOrNull { stageBean ->
                stageBean.name?.let { currentGradeContent?.contains(it) } ?: false
            }?.id
        stageId?.let {
            queryBuilder.stageId = Input.fromNullable(it)
        }
        //知识点过滤
        knowledgeId?.let {
            queryBuilder.knowledgeId = Input.fromNullable(it)
        }
        // page and perPage default to 1 and 5 and are changed by getFirstPageErrorBooks and
        // getNextPageErrorBooks.
        page?.let {
            queryBuilder.page = it
        }
        perPage?.let {
            queryBuilder.perPage = it
        }
        //筛选数量
        val levelId =
            ErrorBookDictionary.getInstance().reviewNum.firstOrNull {
                TextUtils.equals(
                    currentNumContent,
                    it.second
                )
            }?.first
        levelId?.let {
            queryBuilder.levelId = Input.fromNullable(it)
        }
        // Fails fast with the given message when no subjectId has been set, before any request is
        // made.
        Utils.__checkNotNull(queryBuilder.subjectId, "subjectId == null")
        // The query is built with its constructor from the builder's fields, so every filter set
        // above reaches it in this argument order.
        val queryObservable = apolloApi.query(
            ErrorBookListQuery(
                queryBuilder.subjectId, queryBuilder.startDate, queryBuilder.endDate,
                queryBuilder.knowledgeId, queryBuilder.sourceCode, queryBuilder.filterLevel,
                queryBuilder.levelId, queryBuilder.page, queryBuilder.perPage,
                queryBuilder.reasonCode, queryBuilder.gradeCode, queryBuilder.subjectCode,
                queryBuilder.difficultyCode, queryBuilder.importanceCode, queryBuilder.stageId
            )
        )
        val source = RxUtils.toObservable(queryObservable)
        // Parsing runs on the io scheduler and the callbacks on the main thread; observerLog keeps
        // the subscription.
        observerLog = ApiClient.getClient().transformQuery(source)
            .map(::parseErrorBookList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiObserver<List<ErrorBookBean>>() {
                override fun onSuccess(any: List<ErrorBookBean>) {
                    requestErrorBookList = false
                    // Replaced, not appended: it holds only the most recent page.
                    mErrorBookList = any
                    // The page number goes into itemIndex so the event tells which page was
                    // loaded.
                    getValue(mErrorListLive).apply {
                        eventTag = 220 //错题列表获取成功
                        page?.let {
                            itemIndex = it
                        }
                    }.also {
                        mErrorListLive.value = it
                    }
                }

                override fun onFailure(error: Throwable?, message: String?) {
                    requestErrorBookList = false
                    postErrorEvent(message)
                }

                override fun getTag(): String {
                    return "ErrorBookListVm getErrorBookList"
                }
            })
    }

    //筛选列表
    fun getFilterTabData(): List<FilterSecondaryBean> {
        // The subject tab is added only when subjectSn matches a loaded subject, so without a
        // match the list has two tabs instead of three and tab positions shift.
        val filterTabItems = ArrayList<FilterSecondaryBean>()
        val itemSub = subjectBeans?.firstOrNull {
            TextUtils.equals(it.sn, subjectSn)
        }?.also {
            currentSubjectBean = it
        }
        itemSub?.let {
            val subName = currentSubjectBean?.subjectName ?: ""
            filterTabItems.add(FilterSecondaryBean(subName))
        }
        val tab1 = getString(R.string.base_error_input_time)
        filterTabItems.add(FilterSecondaryBean(tab1))
        val tab2 = getString(R.string.base_error_filter_level)
        filterTabItems.add(FilterSecondaryBean(tab2))
        // Every call resets the time label to the first option, so the list must not be empty.
        currentFilterTimeString = filterTimeStringList[0]
        return filterTabItems;
    }

    var page: Int? = 1
    var perPage: Int? = 5
    fun getFirstPageErrorBooks() {
        page = 1
        getErrorBookList()
    }

    fun getNextPageErrorBooks() {
        // A null page stays null, and the query is then sent without a page.
        page = page?.plus(1)
        getErrorBookList()
    }

    //展示错题
    fun renderQuestionHtml(
        webView: WebView,
        questionList: List<ErrorBookBean>?,
        callback: ((List<ErrorBookBean>?) -> Unit)?
    ) {
        // Past the end of the list, or with a null list, the loop ends by handing the list to the
        // callback.
        if (currentIndex < (questionList?.size ?: 0)) {
            val errorBookBean = questionList?.get(currentIndex)
            val xQuestion = errorBookBean?.xuekewangSearchQuestion
            val isSocketBean = errorBookBean?.isSocketBean
            val isSubjective =
                ErrorBookDictionary.getInstance()
                    .isSubjective(errorBookBean?.xuekewangSearchQuestion?.structType)
            //进行下载题目图片 在进行展示(主观题全文本)
            if (!isSubjective && !showingAnswer && isSocketBean != true) {
                processMain {
                    downloadQuestionUrl2local(xQuestion, webView, questionList, callback)
                }
                return
            }
            // Subjective answers are the answer and the analysis joined with no separator;
            // objective ones use the answer alone.
            val content = if (showingAnswer) {
                //主观题需要把答案和解析都展示出来
                val answer = if (isSubjective) {
                    val answerContent = xQuestion?.answer
                    val analysisContent = xQuestion?.analysis
                    val stringBuffer = StringBuffer()
                    if (answerContent != null && answerContent.isNotEmpty()) {
                        stringBuffer.append(answerContent)
                    }
                    if (analysisContent != null && analysisContent.isNotEmpty()) {
                        stringBuffer.append(analysisContent)
                    }
                    stringBuffer.toString()
                } else {
                    xQuestion?.answer
                }
                // Newlines are turned into line breaks after formatting, so they show in the
                // rendered HTML.
                answer?.run {
                    AppUtils.formatHtml(this)
                }?.replace("\n", "<br>")
            } else {
                val s = xQuestion?.question?.let {
                    AppUtils.formatHtml(it)
                }
                //这里表示小题也有两列的情况需要处理排版
                if (isSubjective == false && s?.contains("<div style='width:48%;'") == true) {
                    s.replace("<div style='width:48%;'", "<div style='width:${"100%"};'")
                } else {
                    s
                }
            }
            // Loading triggers the page-finished handler installed by coverHtml2Jpg, which
            // snapshots the page and calls this method again.
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", "")
        } else {
            callback?.invoke(questionList)
        }
    }

    /**
     * One-shot conversion of an HTML answer to a JPG: it replaces the WebView's client, so it must
     * not run at the same time as coverHtml2Jpg on the same WebView.
     */
    fun coverAnswer2Jpg(
        htmlText: String,
        webView: WebView,
        onResult: (String) -> Unit
    ) {
        webView.settings.run {
            javaScriptEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            loadsImagesAutomatically = true
            mixedContentMode = 0 //支持https和http混合加载
        }
        val px = DensityUtils.dp2px(1f).toInt()
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // The snapshot is taken 200 ms after the page finishes, and the file write moves
                // to the IO dispatcher before onResult gets the local path.
                processDelay(200) {
                    val bitmap = AppUtils.webViewToBitmap(view, px)
                    val localPath = withContext(Dispatchers.IO) { bitmap.coverBitmap2Local("jpg") }
                    onResult(localPath)
                }
            }
        }
        val finalContent = htmlText.replace("\n", "<br>")
        webView.loadDataWithBaseURL(null, finalContent, "text/html", "UTF-8", "")
    }

    //错题本展示转图片
    fun coverHtml2Jpg(
        questionList: List<ErrorBookBean>?,
        webView: WebView,
        callback: ((List<ErrorBookBean>?) -> Unit)?,
    ) {
        // Only currentIndex is reset; showingAnswer must already be false, or the first page is
        // taken as an answer.
        currentIndex = 0
        webView.settings.run {
            javaScriptEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            loadsImagesAutomatically = true
            mixedContentMode = 0 //支持https和http混合加载
            // Text is zoomed to 110 percent here but not in coverAnswer2Jpg.
            textZoom = 110
        }
        val px = DensityUtils.dp2px(1f).toInt()
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                processDelay(200) {
                    val bitmap = AppUtils.webViewToBitmap(view, px)
                    val localPath = withContext(Dispatchers.IO) { bitmap.coverBitmap2Local("jpg") }
                    // Trace for two questions, the first with an answer and the second without:
                    // stem 0 saved, showingAnswer set; answer 0 saved, flag cleared, index 1; stem
                    // 1 saved, index 2; the next render calls the callback.
                    val errorBookBean = questionList?.get(currentIndex)
                    if (showingAnswer) {
                        errorBookBean?.xuekewangSearchQuestion?.answerPicPath = localPath
                        showingAnswer = false
                        currentIndex++
                    } else {
                        errorBookBean?.xuekewangSearchQuestion?.questionPicPath = localPath
                        // This branch also serves stems that come through here, such as socket
                        // beans and subjective questions.
                        val answer = questionList?.get(currentIndex)?.xuekewangSearchQuestion?.answer
                        //如果没有答案直接进行下一题目 否则展示答案并转图片
                        if (answer.isNullOrEmpty()) {
                            currentIndex++
                        } else {
                            showingAnswer = true
                        }
                    }
                    renderQuestionHtml(webView, questionList, callback)
                }
            }
        }
        renderQuestionHtml(webView, questionList, callback)
    }

    //选中的题打开错题总结
    fun openErrorSummary(selectBean: List<ErrorBookBean>?) {
        // The shared list is cleared first, so only the current selection is passed on.
        errorSummaryBeans.clear()
        selectBean?.forEach {
            errorSummaryBeans.add(
                ErrorSummaryBean(
                    it.sn, ErrorBookDictionary.getInstance().getSubjectParam(it.subject),
                    it.subject, it.levelInt,
                    reason = it.reasonText,
                    questionType = it.xuekewangSearchQuestion.name,
                    questionPath = it.xuekewangSearchQuestion.questionPicPath,
                    answerPath = it.xuekewangSearchQuestion.answerPicPath
                )
            )
        }
        // The summary screen receives the list as a parcelable list under the key
        // error_summary_list.
        ARouter.getInstance()
            .build("/tools/ErrorSummaryAct")
            .withParcelableArrayList(
                "error_summary_list",
                errorSummaryBeans
            )
            .navigation()
        // After navigating, an error event with a null message is posted on mErrorListLive.
        postErrorEvent(null)
    }

    fun deleteErrorBooks(selectBean: List<ErrorBookBean>) {
        // Only the sn list is filled; the second DeleteInput field is sent as absent.
        val input = Input.absent<String>()
        val errorBookSns = selectBean.map { it.sn }
        val mutationBuilder = DeleteErrorBooksMutation.builder()
        Utils.__checkNotNull(errorBookSns, "sns == null")
        mutationBuilder.input = DeleteInput(errorBookSns, input)
        Utils.__checkNotNull(mutationBuilder.input, "input == null")
        val observable = apolloApi.mutate(DeleteErrorBooksMutation(mutationBuilder.input))
        val source = RxUtils.toObservable(observable)
        observerLog = ApiClient.getClient().transformQuery(source)
            .map(::parseDeleteResponse)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiObserver<Boolean>() {
                // Missing data or result parses as false, which posts the error event instead of 222.
                override fun onSuccess(any: Boolean) {
                    if (!any) {
                        postErrorEvent(null)
                        return
                    }
                    getValue(mErrorListLive).apply {
                        // On success the bean is tagged 222 and nothing else is changed, so the
                        // observer must reload the list if needed.
                        eventTag = 222 //错题删除完成
                    }.also {
                        mErrorListLive.value = it
                    }
                }

                override fun onFailure(error: Throwable?, message: String?) {
                    postErrorEvent(message)
                }

                override fun getTag(): String {
                    return "ErrorBookListVm deleteErrorBooks"
                }
            })
    }

    //筛选详情获取
    fun getFilterOptions(index: Int): List<String> {
        // Index here counts from 0 (subject, time, level), while applyFilter counts its tabs from
        // 1; any other index yields an empty list.
        val options = ArrayList<String>()
        if (index == 0) {
            subjectBeans?.run {
                forEach {
                    options.add(it.subjectName)
                }
            }
        } else if (index == 1) {
            filterTimeStringList.forEach {
                options.add(it)
            }
        } else if (index == 2) {
            ErrorBookDictionary.getInstance().emotionLevels.run {
                // map is used only to add the second element of each level pair.
                map {
                    options.add(it.second)
                }
            }
        }
        return options
    }

    //错误事件发布
    fun postErrorEvent(errorMsg: String?) {
        // Reuses the bean from getValue, tags it -6 and sets the message, which may be null.
        getValue(mErrorListLive).apply {
            eventTag = -6
            this.errorMsg = errorMsg
        }.also {
            mErrorListLive.value = it
        }
    }

    //应用筛选条件 1:科目 2:时间 3:级别
    fun applyFilter(tabIndex: Int, name: String, index: Int) {
        // Only the filter fields change; nothing is fetched until getErrorBookList runs again.
        if (tabIndex == 1) {
            // A subject name that matches nothing returns at once and keeps the previous subject.
            val firstOrNull = subjectBeans?.firstOrNull {
                TextUtils.equals(it.subjectName, name)
            }
            firstOrNull?.also {
                currentSubjectBean = it
            } ?: return
        } else if (tabIndex == 2) {
            // The end date is always taken from endTime, whatever option is chosen.
            endDate = endTime
            currentFilterTimeString = name
            val indexOf1 = filterTimeStringList.indexOf(name)
            // A label not in the list gives -1 and leaves startDate as it was.
            if (indexOf1 == 0) {
                startDate = startTime
            } else if (indexOf1 == 1) {
                val calendar = Calendar.getInstance()
                // Dates are counted back from the current moment and formatted as yyyy-MM-dd; a
                // month back from the 31st lands on the last day of the shorter month.
                calendar.add(Calendar.WEEK_OF_YEAR, -1)
                startDate =
                    DensityUtils.formatDate(calendar.time, "yyyy-MM-dd")
            } else if (indexOf1 == 2) {
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.MONTH, -1)
                startDate =
                    DensityUtils.formatDate(calendar.time, "yyyy-MM-dd")
            } else if (indexOf1 == 3) {
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.MONTH, -6)
                startDate =
                    DensityUtils.formatDate(calendar.time, "yyyy-MM-dd")
            }
        } else if (tabIndex == 3) {
            currentFilterlevel = index
        }
    }

    //下载图片到本地 返回本地路径
    private suspend fun downloadPic(url: String): String {
        // The file name is the current time in milliseconds plus a suffix taken from the URL, in
        // the photo temp folder.
        val avaterFile = File(
            DocTempDir.getPhotoTempParent(),
            "mmexport${System.currentTimeMillis()}${getImageSuffix(url)}"
        )
        if (avaterFile.exists()) {
            avaterFile.delete()
        }
        // When the body is null nothing is written, yet the path is still returned.
        val body = restApi.downloadFile(url, "download-value")
        if (body != null) {
            // Both streams are closed by use, even when the copy throws.
            FileOutputStream(avaterFile).use { output ->
                body.byteStream().use {
                    it.copyTo(output)
                }
            }
        }
        return avaterFile.absolutePath
    }

    private suspend fun downloadQuestionUrl2local(
        question: ErrorBookQuestion?,
        webView: WebView,
        questionList: List<ErrorBookBean>?,
        callback: ((List<ErrorBookBean>?) -> Unit)?
    ) {
        // Only the first single-quoted img src in the stem is found; with no match the path stays
        // empty and no download happens.
        val localPath = withContext(Dispatchers.IO) {
            val pattern = Pattern.compile("img src='.*?'")
            val matcher = pattern.matcher(question?.question)
            var localPath = ""
            if (matcher.find()) {
                val group = matcher.group(0)
                if (group != null && group.length > 9) {
                    // The first 9 characters are the text img src=' and the last one is the
                    // closing quote, so img src='a.png' yields a.png.
                    val substring = group.substring(9, group.length - 1)
                    downloadPic(substring).also { localPath = it }
                }
            }
            localPath
        }
        // An empty path leaves questionPicPath as it was.
        if (localPath.isNotEmpty()) {
            val errorBookBean = questionList?.get(currentIndex)
            errorBookBean?.xuekewangSearchQuestion?.questionPicPath = localPath
        }
        val answer = questionList?.get(currentIndex)?.xuekewangSearchQuestion?.answer
        //如果有答案展示答案 否则直接进行下一题目展示
        if (answer.isNullOrEmpty()) {
            currentIndex++
        } else {
            showingAnswer = true
        }
        // The loop goes on directly with no snapshot of the stem; the next render is either the
        // answer or the next question.
        renderQuestionHtml(webView, questionList, callback)
    }

    companion object {
        /**
         * Missing data, status or read flag counts as false.
         */
        private fun parseBooleanResponse(it: Response<ReadStatusQuery.Data>): Boolean {
            return it.data?.status?.read ?: false
        }

        //错题解析
        private fun parseErrorBookList(it: Response<ErrorBookListQuery.Data>): List<ErrorBookBean> {
            // A reply with no data or items gives an empty list.
            val errorBookList = ArrayList<ErrorBookBean>()
            it.data?.items?.forEach { book ->
                val questionInfo = book.questionInfo
                val note = book.note ?: ""
                val levelName = book.levelName ?: ""
                // The level is the position of levelName in emotionLevels, or -1 when absent, so
                // level + 1 is 1-based and 0 for an unknown level.
                val level =
                    ErrorBookDictionary.getInstance().emotionLevels.indexOfFirst {
                        TextUtils.equals(it.first, levelName)
                    }
                val levelText = book.levelText
                val levelInt = if (levelText != null && levelText.isNotEmpty())
                    // An empty or missing levelText becomes 0.
                    levelText.toInt() else 0
                val subject = book.subjectName ?: ""
                val referenceBook = book.sourceName ?: ""
                val reasonCode = book.reasonCode ?: ""
                val answer = questionInfo?.answer ?: ""
                val analysis = questionInfo?.analysis ?: ""
                val question = questionInfo?.question ?: ""
                val name = questionInfo?.name ?: ""
                val questionPicPath = questionInfo?.questionPicPath ?: ""
                val answerPicPath = questionInfo?.answerPicPath ?: ""
                val structType = questionInfo?.structType ?: ""
                val xuekewangId = questionInfo?.xuekewangId ?: ""
                val errorBookQuestion = ErrorBookQuestion(
                    name, question, answer, analysis, questionInfo?.id ?: "", questionInfo?.sn ?: "",
                    questionInfo?.url ?: "", structType,
                    questionPicPath.ifEmpty { null }, answerPicPath.ifEmpty { null }
                )
                errorBookList.add(
                    ErrorBookBean(
                        book.date ?: "", subject, book.reasonText, book.questionTypeText, book.difficultyText,
                        "${book.stage ?: ""}${book.grade ?: ""}", levelName.let {
                            // The displayed level is the dictionary label at that position, or the
                            // note when the level is unknown.
                            ErrorBookDictionary.getInstance().emotionLevels.getOrNull(level)?.second ?: note
                        }, level + 1, book.sn ?: book.id, book.id, book.printerOrdersCount ?: "0",
                        levelInt, errorBookQuestion, sourceName = referenceBook
                    )
                )
            }
            return errorBookList
        }

        /** Whether the marking of the chosen mistakes was taken. */
        fun mapMarkResult(it: Response<ErrorBookMarkMutation.Data>): Boolean {
            // Missing data or result counts as false.
            return it.data?.result?.success ?: false
        }

        /**
         * Missing data or result counts as false, which makes deleteErrorBooks post an error
         * event.
         */
        private fun parseDeleteResponse(it: Response<DeleteErrorBooksMutation.Data>): Boolean {
            return it.data?.result?.success ?: false
        }
    }
}
