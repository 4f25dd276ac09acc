/*
 * Builds an error-book summary from selected wrong questions, previews it in a banner and sends it
 * to printing. Choosing a template or toggling answers refreshes the preview through the synthesis
 * view model's state codes. Printing runs in a fixed order: upload the two PDFs, then open photo
 * upload for request 304, then submit an ErrorPaperMutation, then open the print screen when the
 * summary model reports state 1. Each finished submission is cached in summaryVm.stencilMap under
 * its template key, so printing the same template again skips the uploads and the mutation. A sort
 * result with questions clears that cache.
 */
package com.pelmebex.tools.ui.errorbook.summary

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.api.graphql.ErrorPaperMutation
import com.api.graphql.type.ErrorPaperInput
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.internal.Utils
import support.rx.RxUtils
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.bus.EventBus
import com.pelmebex.base.listener.ThrottleClickListener
import com.pelmebex.base.upload.DocUploadObserver
import com.pelmebex.base.user.UserSession
import com.pelmebex.base.vm.DocUploadVm
import com.pelmebex.datasql.bean.DocPrintBean
import com.pelmebex.datasql.bean.PicPrintBean
import com.pelmebex.network.ApiClient
import com.pelmebex.tools.R
import com.pelmebex.tools.databinding.ToolActErrorSummaryBinding
import com.pelmebex.banner.adapter.PaperBannerAdapter
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

@Route(path = "/tools/ErrorSummaryAct")
@AndroidEntryPoint
class ErrorSummaryAct : Hilt_ErrorSummaryAct<ToolActErrorSummaryBinding>() {

    /**
     * Three activity-scoped view models: synthesis holds the questions and preview, docUpload runs
     * the file uploads, and summary holds the submission fields and the per-template cache.
     */
    private val synthesisVm by viewModels<SynthesisVm>()
    private val docUploadVm by viewModels<DocUploadVm>()
    private val summaryVm by viewModels<SummaryVm>()

    private val stencilAdapter by lazy { StencilAdapter() }
    private val bannerAdapter by lazy { PaperBannerAdapter(true) }

    override fun setLayoutId(): Int = R.layout.tool_act_error_summary
    override fun setTopView(): View = mDataBind.toolEsactTopView

    override fun loadData(savedInstanceState: Bundle?) {

        // The second tab gets the hot icon; the 0 in the first slot gives the first tab no icon.
        mDataBind.segmentTabBar.setTabData(
            resources.getStringArray(R.array.tool_error_summary_tab_array),
            arrayOf(0, R.mipmap.base_icon_fire_hot)
        )
        mDataBind.stencilList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mDataBind.stencilList.adapter = stencilAdapter
        stencilAdapter.data = synthesisVm.stencilData
        // The preview banner opens on its first page and does not auto-loop.
        mDataBind.answerArea.setStartPosition(0)
        mDataBind.answerArea.isAutoLoop(false)
        mDataBind.answerArea.setBannerGalleryEffect(20, 1, 0.9f)
        mDataBind.answerArea.setAdapter(bannerAdapter, false)


        mDataBind.titleBack.setOnClickListener(onBackClick)
        mDataBind.titleRight.setOnClickListener(onSortClick)
        mDataBind.queChange.setOnClickListener(toggleAnswer)

        // Single selection: the clicked template's isFree becomes true and every other one false.
        // Status 1 then redraws the list and rebuilds the preview.
        stencilAdapter.setOnItemClickListener { _, position ->
            for ((index, bean) in synthesisVm.stencilData.withIndex()) {
                bean.isFree = (position == index)
            }
            synthesisVm.postStatus(1)
        }
        mDataBind.segmentTabBar.setOnTabSelectListener(SummaryTabSelectListener(this))
        // Taps within 1500 ms of an accepted tap are ignored, so a double tap cannot start two
        // upload chains.
        mDataBind.printTV.setOnClickListener(ThrottleClickListener(1500L, onPrintClick))

        synthesisVm.liveData.observe(this, this::onSynthesisStateChanged)
        summaryVm.liveData.observe(this, this::onSummaryStateChanged)

        // The title is read only after loadFromIntent has processed the launching intent.
        synthesisVm.loadFromIntent(intent)
        mDataBind.nameTV.text = synthesisVm.title
    }

    /**
     * State 1 (posted after a template is picked) and state 2 both rebuild the preview. State 4
     * only shows the loading text, and loadSynthesisData hides it again when its data arrives.
     */
    private fun onSynthesisStateChanged(state: Int?) {
        when (state) {
            1 -> {
                stencilAdapter.notifyDataSetChanged()
                loadSynthesisData()
            }

            4 -> {
                showLoading()
                setLoadingText(R.string.tool_synthesis_beginning)
            }

            2 -> {
                hideLoading()
                loadSynthesisData()
            }
        }
    }

    /**
     * State 1 ends a successful submission: cache the page count and record sn under the current
     * template, then open the print screen. State 2 shows a retry tip. Other values are ignored.
     */
    private fun onSummaryStateChanged(state: Int?) {
        when (state) {
            1 -> {
                hideLoading()
                summaryVm.run {
                    // The cache entry is positional: index 0 is the page count (Int) and index 1
                    // is the record sn (String). onPrintClick reads it back by these indexes.
                    stencilMap[StencilBean.key(synthesisVm.stencilKey)] = arrayListOf(
                        pages,
                        paperRecordSn
                    )

                }
                // The record sn is sent both as key_print_sn and as the single entry of the URL
                // list.
                ARouter.getInstance()
                    .build("/app/ResourcePrintAct")
                    .withString("print_type", "error_book")
                    .withInt("page_count", summaryVm.pages)
                    .withString("key_print_sn", summaryVm.paperRecordSn)
                    .withStringArrayList("print_name_list", arrayListOf(summaryVm.name))
                    .withStringArrayList("print_url_list", arrayListOf(summaryVm.paperRecordSn))
                    .withBoolean("only_answer", mDataBind.onlyAnswerSwitch.isChecked())
                    .withBoolean("key_question", true)
                    .navigation()
            }

            2 -> {
                hideLoading()
                tip(getString(R.string.base_save_error_retry))
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results come back from the sort screen (210) and the photo-upload screen (304), both
        // started below.
        when (requestCode) {
            210 -> {// error sort
                // A cancelled sort changes nothing. An empty returned list closes the screen.
                // Otherwise the cache is cleared and the summary is reloaded from the sorted
                // intent.
                if (resultCode != RESULT_OK) return
                val list = data?.getParcelableArrayListExtra<Parcelable>("error_summary_list")
                if (list.isNullOrEmpty()) finish() else {
                    summaryVm.stencilMap.clear()
                    synthesisVm.loadFromIntent(data)
                }
            }

            304 -> {// 试卷图片选择结束
                // If the extra is missing or not an ArrayList, the safe cast yields null and the
                // tip at the end is shown.
                val list = data?.getSerializableExtra("key_serializable_bean") as? ArrayList<PicPrintBean>
                list?.let {
                    // customeFlag splits the returned images: 1 marks answer images and 0 marks
                    // question images. With 3 question and 2 answer images, pages becomes 3,
                    // because only question images count.
                    val answerUrls = it
                        .filter { bean -> bean.customeFlag == 1 }
                        .map { bean -> bean.printUrl }
                    val paperUrls = it
                        .filter { bean -> bean.customeFlag == 0 }
                        .map { bean -> bean.printUrl }
                    summaryVm.answerImageUrls = answerUrls
                    summaryVm.paperImageUrls = paperUrls
                    summaryVm.run {
                        errorBookSns = synthesisVm.errorSns
                        subjectId = synthesisVm.subjectId
                        pages = paperUrls.size
                    }
                    showLoading()
                    setLoadingText(R.string.base_common_print_photo_doc_act_print)
                    // submits the error paper and its uploaded files
                    summaryVm.run {
                        // The last input field is always sent as absent.
                        val optionalValue = Input.absent<String>()
                        // Null image or sn lists are replaced with empty ones, so only subjectId,
                        // name and the two PDF URLs can fail the null checks below.
                        val errorBooks = errorBookSns ?: emptyList()
                        val paperImages = paperImageUrls ?: emptyList()
                        val answerImages = answerImageUrls ?: emptyList()
                        // Each check fails with its message when the value is null, and then no
                        // request is built.
                        Utils.__checkNotNull(subjectId, "subjectId == null")
                        Utils.__checkNotNull(name, "name == null")
                        Utils.__checkNotNull(paperPdfUrl, "paperPdf == null")
                        Utils.__checkNotNull(answerPdfUrl, "answerPdf == null")
                        Utils.__checkNotNull(errorBooks, "errorBookSns == null")
                        Utils.__checkNotNull(paperImages, "paperImages == null")
                        Utils.__checkNotNull(answerImages, "answerImages == null")
                        val input = ErrorPaperInput(
                            subjectId,
                            name,
                            paperPdfUrl,
                            answerPdfUrl,
                            pages,
                            errorBooks,
                            paperImages,
                            answerImages,
                            optionalValue
                        )
                        val builder = ErrorPaperMutation.builder()
                        builder.input = input
                        Utils.__checkNotNull(input, "input == null")
                        val mutation = ErrorPaperMutation(builder.input)
                        // The Apollo mutation call is wrapped as an Observable and passed through
                        // the shared client's query transform.
                        val call = RxUtils.toObservable(apolloApi.mutate(mutation))
                        val client = ApiClient.getClient()
                        // The response is converted by SummaryVm.mapResponse and handled by
                        // SummaryCommitObserver. The stored subscription is kept on the view
                        // model.
                        observerLog = client.transformQuery(call)
                            .map { response -> SummaryVm.mapResponse(response) }
                            .subscribeWith(SummaryCommitObserver(this))
                    }
                }
                if (null == list) tip(getString(R.string.base_save_error_retry))
            }
        }
    }

    private val onPrintClick = View.OnClickListener {

        // Publishes a PrintEventBean with eventTag 220 on the error_book_list_act_observer
        // channel, reusing the current bean when one exists.
        EventBus.getDefault().with("error_book_list_act_observer", PrintEventBean::class.java)
            .run {
                (value ?: PrintEventBean()).apply { eventTag = 220 }
                    .also { value = it }
            }
        when {
            // A template already submitted in this session is printed straight from its cached
            // page count and sn. The safe casts fall back to 0 and an empty string.
            summaryVm.stencilMap[StencilBean.key(synthesisVm.stencilKey)] != null -> {
                val data = summaryVm.stencilMap[StencilBean.key(synthesisVm.stencilKey)]
                ARouter.getInstance()
                    .build("/app/ResourcePrintAct")
                    .withString("print_type", "error_book")
                    .withInt("page_count", (data?.get(0) as? Int ?: 0))
                    .withString("key_print_sn", (data?.get(1) as? String ?: ""))
                    .withStringArrayList("print_name_list", arrayListOf(summaryVm.name))
                    .withStringArrayList("print_url_list", arrayListOf(data?.get(1) as? String ?: ""))
                    .withBoolean("only_answer", mDataBind.onlyAnswerSwitch.isChecked())
                    .withBoolean("key_question", true)
                    .navigation()
            }

            else -> {
                showLoading()
                setLoadingText(R.string.base_common_uploading_doc)

                // The answer PDF bean is built with first argument 1 and the question PDF bean
                // with 0. Both are tagged error_book.
                synthesisVm.getUploadPdfData { answerPdf, questionPdf ->
                    val answerBean = DocPrintBean.buildDefaultBean(
                        1,
                        answerPdf.name,
                        4,
                        UserSession.userSn,
                        answerPdf.absolutePath,
                        answerPdf.length()
                    ).also { b ->
                        b.sizeType = "error_book"
                    }
                    val questionBean = DocPrintBean.buildDefaultBean(
                        0,
                        questionPdf.name,
                        4,
                        UserSession.userSn,
                        questionPdf.absolutePath,
                        questionPdf.length()
                    ).also { b ->
                        b.sizeType = "error_book"
                    }
                    val docs = arrayListOf(answerBean, questionBean)

                    // Runs once uploads finish. The answer URL is taken from the bean with fileid
                    // 1 and the paper URL from fileid 0; a missing match leaves an empty string.
                    // It then starts photo upload, whose result arrives as request 304.
                    val onUploaded: (List<DocPrintBean>?) -> Unit = { beans ->
                        summaryVm.answerPdfUrl = beans?.firstOrNull { it.fileid == 1L }?.sourceUrl ?: ""
                        summaryVm.paperPdfUrl = beans?.firstOrNull { it.fileid == 0L }?.sourceUrl ?: ""
                        hideLoading()

                        // photo upload
                        synthesisVm.run {
                            getUploadPhotoData { picBeans ->
                                ARouter.getInstance()
                                    .build("/ph/PhotoPrintTransAct")
                                    .withSerializable("key_serializable_bean", picBeans)
                                    .withBoolean("photo_upload", true)
                                    .navigation(this@ErrorSummaryAct, 304)
                            }
                        }
                    }

                    // only docs without a source url still need uploading
                    val vm = docUploadVm
                    // Only beans whose sourceUrl is still empty are counted. DocUploadObserver
                    // gets that count, a shared progress counter and the callback. If every bean
                    // already has a URL, the callback runs at once with the original list.
                    if (docs.isNotEmpty()) {
                        docs.firstOrNull { it.sourceUrl.isNullOrEmpty() }?.let {
                            val size = docs.filter { bean -> TextUtils.isEmpty(bean.sourceUrl) }.size
                            val uploadedCount = Ref.IntRef()
                            val client = ApiClient.getClient()
                            // Each bean goes through checkOutSourceUrl on the io scheduler, and
                            // results are delivered on the main thread, where the callback touches
                            // views.
                            vm.observerLog = Observable.fromIterable(docs)
                                .flatMap { bean -> vm.checkOutSourceUrl(bean) }
                                .map(client.getAppDataErrorHandler())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(DocUploadObserver(uploadedCount, size, onUploaded, docs))
                        } ?: onUploaded(docs)
                    } else {
                        onUploaded(docs)
                    }
                }
            }
        }
    }

    /**
     * Sends the current question list to the sort screen. Its result returns as request 210.
     */
    private val onSortClick = View.OnClickListener {
        ARouter.getInstance()
            .build("/tools/ErrorBookSortAct")
            .withParcelableArrayList("error_summary_list", synthesisVm.extraData)
            .navigation(this, 210)
    }

    /**
     * Loading is hidden once the preview data arrives. Non-empty data resets the banner to its
     * first page before the new pages are set. Null or empty data shows an error tip and keeps the
     * old pages.
     */
    private fun loadSynthesisData() {
        synthesisVm.getSynthesisData { data ->
            hideLoading()
            when {
                data != null && data.isNotEmpty() -> {
                    mDataBind.answerArea.setCurrentItem(0)
                    bannerAdapter.setData(data)
                }

                else -> tip(getString(R.string.base_option_error))
            }
        }
    }

    private val onBackClick = View.OnClickListener {
        onBackPressed()
    }

    /**
     * Flips between the question and answer views, rebuilds the preview for the new mode, and
     * swaps the button icon to match.
     */
    private val toggleAnswer = View.OnClickListener {
        synthesisVm.showAnswer = !synthesisVm.showAnswer
        loadSynthesisData()
        if (synthesisVm.showAnswer)
            mDataBind.queChange.setImageResource(R.mipmap.base_icon_view_error_question)
        else
            mDataBind.queChange.setImageResource(R.mipmap.base_icon_topic_detail_view_anwser)
    }

}
