/*
 * Loads error-book home info, shows a fast-commit dialog, and then either hands the pictures to
 * the full input screen or uploads them and submits an error-book mutation. onCreate reads the
 * intent extras, registers both LiveData observers and requests home info; event 180 opens the
 * dialog, whose listener starts ErrorBookInputAct with request 305 or PhotoPrintTransAct with
 * request 304. The 304 result fills urlBeans by picture index and sends ErrorBookMutation through
 * errorBookInputVm. Its success event 216 sets the result and dismisses the dialog, and that
 * dismissal closes the activity after a 200 ms delay.
 */
package com.pelmebex.tools.ui.errorbook.fast_commit

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.activity.viewModels

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.velbedex.print.type.QuestionSourceTypeEnum
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.datasql.bean.PicPrintBean
import com.pelmebex.tools.R
import com.pelmebex.tools.model.ErrorBookInputBean
import com.pelmebex.tools.model.ErrorSummaryBean
import com.pelmebex.tools.ui.errorbook.ErrorBookVm
import com.pelmebex.tools.ui.errorbook.input.ErrorBookInputVm

import dagger.hilt.android.AndroidEntryPoint

import app.api.data.ErrorBookMutation
import app.api.data.my.ImageAttr
import app.api.data.my.QuestionInputParams
import com.pelmebex.network.ApiClient
import com.pelmebex.tools.ui.errorbook.ErrorBookDictionary
import app.core.tools.errorbook.data.observer.ErrorInputObserver
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.internal.Utils
import support.rx.RxUtils

/**
 * ARouter resolves this path to the activity, so callers start it by path rather than by class.
 */
@Route(path = "/tools/ErrorBookFastOptTransAct")
@AndroidEntryPoint
class ErrorBookFastOptTransAct : Hilt_ErrorBookFastOptTransAct() {
    /**
     * Read from the "key_is_print_listener" extra; after a successful save it picks between
     * opening ErrorSummaryAct and returning a page count.
     */
    private var printMode = false
    /**
     * Pictures received from the intent; they are expanded into upload entries for the quick
     * branch and passed unchanged to the full input screen.
     */
    private var picBeans: ArrayList<PicPrintBean>? = null
    /**
     * Set only in the dialog's quick branch; it holds the subject, level and reason params used by
     * the mutation, and a null value makes each of them fall back to "".
     */
    private var inputBean: ErrorBookInputBean? = null
    private val errorVm by viewModels<ErrorBookVm>()
    private val errorBookInputVm by viewModels<ErrorBookInputVm>()
    /**
     * One entry per picture index, filled from the upload result; position i is later paired with
     * errorBookSns[i] when summaries are built.
     */
    private val urlBeans = mutableListOf<ErrorBookInputBean>()
    /**
     * A single lazily created dialog; its subject, level and reason are read after the user acts,
     * while it is still showing.
     */
    private val dialog: ErrorBookFastCommitDialog by lazy { ErrorBookFastCommitDialog() }

    /**
     * Handles home-info events from errorVm: tag 180 replaces the loading view with the dialog,
     * and -6 closes the activity.
     */
    private fun onErrorBookEvent(it: PrintEventBean?) {
        when (it?.eventTag) {
            180 -> { // 显示提交弹窗
                hideLoading()
                // Copied before show so the dialog is told the mode it was started in.
                dialog.print = printMode
                dialog.show(supportFragmentManager, null)
            }
            -6 -> { // 失败
                hideLoading()
                finishDelayed(200)
            }

        }
    }

    /**
     * Handles save events from errorBookInputVm; on a -6 failure the dialog stays open so the user
     * can retry.
     */
    private fun onInputEvent(it: PrintEventBean?) {
        when (it?.eventTag) {
            216 -> { // 保存成功
                hideLoading()
                if (printMode) {
                    val beans = arrayListOf<ErrorSummaryBean>()
                    // Builds one summary per uploaded picture, using the serial at the same index
                    // (null when errorBookSns is absent), the dialog's subject as both param and
                    // text, and the local scan image path.
                    urlBeans.forEachIndexed { index, it ->
                        beans.add(
                            ErrorSummaryBean(
                                errorBookInputVm.errorBookSns?.get(index),
                                ErrorBookDictionary.getInstance().getSubjectParam(dialog.subject),
                                dialog.subject,
                                dialog.level,
                                0, dialog.reason,
                                "图片", it.scanImg, ""
                            )
                        )
                    }
                    ARouter.getInstance().build("/tools/ErrorSummaryAct")
                        .withParcelableArrayList(
                            "error_summary_list",
                            beans
                        )
                        .navigation()
                    // The result is set before dismiss because dismissing triggers
                    // onDismissCallBack, which finishes the activity.
                    setResult(Activity.RESULT_OK)
                    dialog.dismiss()
                } else {
                    val intent = Intent()
                    // page_count is the number of returned serials, or -1 when the list is null.
                    setResult(
                        Activity.RESULT_OK, intent.putExtra(
                            "page_count",
                            errorBookInputVm.errorBookSns?.size ?: -1
                        )
                    )
                    dialog.dismiss()
                }
            }
            -6 -> { // 失败
                hideLoading()
                tip(it?.errorMsg)
            }
        }
    }

    /**
     * Request 305 comes back from ErrorBookInputAct; the activity closes whatever the result and
     * passes RESULT_OK through.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 305) {
            if (resultCode == Activity.RESULT_OK)
                setResult(Activity.RESULT_OK)
            finish()
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Request 304 comes back from PhotoPrintTransAct with the uploaded PicPrintBeans,
                // and each one now carries its printUrl.
                304 -> { // 图片上传
                    var sourcePath: String? = null
                    // An empty list is turned into null, so both a missing and an empty result
                    // reach the error branch below.
                    var bean =
                        (data?.getSerializableExtra("key_serializable_bean") as? ArrayList<PicPrintBean>).let { t ->
                            if (t.isNullOrEmpty()) null else t
                        }
                    // customeFlag2 carries the picture index. For two pictures, onCreate sent
                    // flags 103/0, 100/0, 101/0, 100/1 and 101/1, so sourcePath comes from the
                    // single 103 entry.
                    bean?.forEach { picPrintBean ->
                        val index = picPrintBean.customeFlag2 ?: 0
                        if (picPrintBean.customeFlag == 103 && index == 0) {
                            sourcePath = picPrintBean.printUrl
                        }
                        // A blank entry is appended when the index is one past the end. Indexes
                        // sent from onCreate rise by at most one per step, so entry i ends up at
                        // position i.
                        if (index >= urlBeans.size)
                            urlBeans.add(ErrorBookInputBean("", "", ""))
                        val inputBean = urlBeans[index]
                        // The scan entry supplies both the uploaded URL for the request and the
                        // local edited path, which later becomes scanImg in the summaries.
                        if (picPrintBean.customeFlag == 100) {
                            //扫描图
                            inputBean.scanImgUploadUrl = picPrintBean.printUrl
                            inputBean.scanImg = picPrintBean.editedPath
                        }
                        if (picPrintBean.customeFlag == 101) {
                            //原图
                            inputBean.originImgUploadUrl = picPrintBean.printUrl
                        }
                    }
                    bean?.let {
                        showLoading()
                        setLoadingText(R.string.base_dealing_data)
                        errorBookInputVm.apply {
                            val scanImages = arrayListOf<ImageAttr>()
                            // One ImageAttr is built per picture: the scan URL wrapped by
                            // buildScanImgHtml, the original-image URL ("" when missing), and the
                            // same sourcePath for every picture.
                            urlBeans.forEach { bean ->
                                val scanImg = bean.scanImgUploadUrl ?: ""
                                val scanImgKgt =
                                    errorBookInputVm.buildScanImgHtml(scanImg).toString()
                                val imageAttr = ImageAttr(
                                    Input.fromNullable(scanImgKgt),
                                    Input.absent<String>(),
                                    Input.absent<String>(),
                                    Input.fromNullable(bean.originImgUploadUrl ?: ""),
                                    Input.fromNullable(sourcePath)
                                )
                                scanImages.add(imageAttr)
                            }
                            val key = Input.fromNullable("\"p2\"")
                            val type = Input.fromNullable(QuestionSourceTypeEnum.fromValue("origin"))
                            val fastErrorSubject = inputBean?.selectSubjectParam ?: ""
                            val fastErrorLevel = inputBean?.selectLevelParam ?: ""
                            val fastErrorReason = inputBean?.selectReasonParam ?: ""
                            val imgAttrs = Input.fromNullable(scanImages)
                            Utils.__checkNotNull(fastErrorSubject, "subjectId == null")
                            Utils.__checkNotNull(fastErrorLevel, "level == null")
                            Utils.__checkNotNull(fastErrorReason, "reason == null")
                            val questionInputParams = QuestionInputParams(
                                fastErrorSubject,
                                fastErrorLevel,
                                fastErrorReason,
                                key,
                                Input.absent<Int>(),
                                Input.absent<String>(),
                                Input.absent<String>(),
                                type,
                                imgAttrs,
                                Input.absent<String>()
                            )
                            Utils.__checkNotNull(questionInputParams, "input == null")
                            val mutation = ErrorBookMutation(questionInputParams)
                            // The mutation runs through the view model's apolloApi. It is turned
                            // into an Observable, passed through the client's transformQuery and
                            // mapped by mapResponse. The subscription is kept in observerLog, and
                            // ErrorInputObserver receives the outcome.
                            val observable = RxUtils.toObservable(apolloApi.mutate(mutation))
                            val client = ApiClient.getClient()
                            observerLog = client.transformQuery(observable)
                                .map { ErrorBookInputVm.mapResponse(it) }
                                .subscribeWith(ErrorInputObserver(this))
                        }
                    } ?: run {
                        // No uploaded pictures came back, so the user is told to retry and the
                        // activity closes.
                        tip(getString(R.string.base_save_error_retry))
                        finishDelayed(200)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        printMode = intent.getBooleanExtra("key_is_print_listener", false)
        picBeans =
            intent.getParcelableArrayListExtra("key_serializable_bean")
        // Both observers are registered before getErrorHomeInfo runs, so the first home-info event
        // is handled.
        errorVm.mErrorBookLive.observe(this) {
            onErrorBookEvent(it)
        }
        errorBookInputVm.mErrorInputLive.observe(this) {
            onInputEvent(it)
        }
        // A true `which` sends the pictures and the chosen subject to the full input screen. False
        // takes the quick path: upload first, then submit from onActivityResult.
        dialog.onActionOperateListener = { _, which ->
            if (which)
                ARouter.getInstance().build("/tools/ErrorBookInputAct").withSerializable(
                    "key_serializable_bean",
                    picBeans
                ).withSerializable(
                    "error_input", ErrorBookInputBean("", "", "").apply {
                        selectSubject = dialog.subject
                    }
                ).navigation(this@ErrorBookFastOptTransAct, 305)
            else {
                // Converts the dialog's display choices into request params through
                // ErrorBookDictionary and keeps them for the mutation built after upload.
                inputBean = ErrorBookInputBean("", "", "").apply {
                    selectSubjectParam =
                        ErrorBookDictionary.getInstance().getSubjectParam(dialog.subject)
                    selectReasonParam = ErrorBookDictionary.getInstance().getReasonParam(dialog.reason)
                    selectLevelParam = ErrorBookDictionary.getInstance().getLevelParam(dialog.level)
                }
                ARouter.getInstance().build("/ph/PhotoPrintTransAct")
                    .withSerializable("key_serializable_bean",
                        arrayListOf<PicPrintBean>().apply {
                            // Each picture yields a scan entry (100) and an original entry (101)
                            // tagged with its index. Only the first picture also yields a 103
                            // entry built from its sourceClonePath.
                            picBeans?.forEachIndexed { index, bean ->
                                if (index == 0) {
                                    val printBean = PicPrintBean().apply {
                                        editedPath = bean.sourceClonePath ?: ""
                                        fileName = editedPath
                                        sizeType = "error_book"
                                        customeFlag = 103
                                        customeFlag2 = index
                                    }
                                    add(printBean)
                                }
                                //添加扫描图
                                add(
                                    PicPrintBean().apply {
                                        editedPath = bean.editedBwPath ?: ""
                                        fileName = editedPath
                                        sizeType = "error_book"
                                        customeFlag = 100
                                        customeFlag2 = index
                                    }
                                )
                                //添加原图
                                add(PicPrintBean().apply {
                                    editedPath = bean.editedPath ?: ""
                                    fileName = editedPath
                                    sizeType = "error_book"
                                    customeFlag = 101
                                    customeFlag2 = index
                                })
                            }
                        })
                    .withBoolean("photo_upload", true)
                    .navigation(this@ErrorBookFastOptTransAct, 304)
            }
        }
        // Every dismissal, whether by the user or after a successful save, closes the activity 200
        // ms later.
        dialog.onDismissCallBack = {
            finishDelayed(200)
        }
        // Loading stays visible until home info answers with 180 or -6.
        showLoading()
        setLoadingText(R.string.base_loading_data)
        errorVm.getErrorHomeInfo()
    }
}
