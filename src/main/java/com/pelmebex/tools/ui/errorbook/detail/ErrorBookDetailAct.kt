/*
 * Shows one error-book entry passed in through the intent and lets the user edit its answer
 * photos, answer text and tags, delete it or print it. loadData wires three view models: the
 * detail model parses the stored answer and uploads question changes, the input model saves tag
 * changes, and the list model deletes, renders HTML answers to JPG and opens the print summary.
 * Their LiveData events drive the loading state and the result code. The flags updateQuestion and
 * updateQuestionText decide in clickUpdate whether photos go through the upload screen first, only
 * the text is resent, or only the tags are saved. The camera, photo editor and upload screens
 * report back through onActivityResult with request codes 211, 105 and 304.
 */
package com.pelmebex.tools.ui.errorbook.detail

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Point
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.datasql.bean.PicPrintBean
import com.pelmebex.dialog.CommonAskDialog
import com.pelmebex.tools.R
import com.pelmebex.base.R as BaseR
import com.pelmebex.tools.model.ErrorBookBean
import com.pelmebex.tools.model.ErrorBookInputBean
import com.pelmebex.tools.ui.errorbook.input.ErrorBookInputVm
import com.pelmebex.tools.ui.errorbook.list.ErrorBookListVm
import dagger.hilt.android.AndroidEntryPoint
import com.pelmebex.base.user.UserSession
import com.pelmebex.widget.toast.ToastHelper
import lib.common.tools.databinding.ErrorBookDetailBinding
import com.pelmebex.tools.ui.errorbook.ErrorBookDictionary
import lib.common.tools.ui.errorbook.detail.ErrorBookTextWatcher
import com.pelmebex.tools.common.errorbook.adapter.AnswerPhotoAdapter
import java.io.File

/**
 * Opened through ARouter by this path; loadData reads the entry from the serializable extra
 * "mistake_detail".
 */
@Route(path = "/tools/ErrorBookDetailAct")
@AndroidEntryPoint
class ErrorBookDetailAct :
    Hilt_ErrorBookDetailAct<ErrorBookDetailBinding>()  {

    /**
     * Each view model is scoped to this activity by viewModels(), so its state lasts across
     * configuration changes while the screen is open.
     */
    private val errorBookListVm: ErrorBookListVm by viewModels()
    private val errorBookInputVm: ErrorBookInputVm by viewModels()
    private val errorBookDetailVm: ErrorBookDetailVm by viewModels()

    /**
     * Holds the answer photos as PicPrintBean items; its item count limits the answer to two
     * photos in updateAddPhotoVisibility and addPhoto.
     */
    var answerAdapter: AnswerPhotoAdapter? = null
    /**
     * When true the question image shows url, otherwise questionPicPath; it starts false to match
     * the first load in loadData.
     */
    var showOriginImage = false

    /**
     * Same reference as errorBookDetailVm.errorBookBean, so dialog edits to it are what
     * buildInputBean and updateQuestion later send.
     */
    private var errorBook: ErrorBookBean? = null
    /**
     * Built once and reused for every delete prompt; clickDelete sets its listeners again on each
     * call.
     */
    private val askDialog: CommonAskDialog by lazy {
        CommonAskDialog().apply {
            setContentLayout(R.layout.base_dialog_text_tip)
            setShowIcon(true)
        }
    }

    /**
     * Created once; showDetailDialog refills its options and current values before every show,
     * while sureBtnClick is set once in loadData.
     */
    private val detailDlg: ErrorBookDetailDialog by lazy {
        ErrorBookDetailDialog()
    }

    // 更新题目标识
    var updateQuestion = false
    // 重新保存上传题目用
    private var answerPaths: MutableList<String>? = null
    // 修改题目文字标识
    var updateQuestionText = false
    // 修改答案文字
    private var answerText: String? = null
    // 是否需要将答案转成 jpg
    var needCoverHtml2Jpg = false

    override fun setLayoutId(): Int {
        return R.layout.tool_act_error_book_detail
    }

    override fun setTopView(): View {
        return mDataBind.toolEblactActionBar.baseTitleRoot
    }

    /**
     * Reads the entry, registers the three result observers, wires clicks and the dialog callback,
     * fills the static views, then shows loading and asks the detail model to parse the stored
     * answer into text and photos.
     */
    override fun loadData(savedInstanceState: Bundle?) {
        // The safe cast gives null instead of throwing when the extra is missing or of another
        // type.
        errorBookDetailVm.errorBookBean = intent?.getSerializableExtra("mistake_detail") as? ErrorBookBean
        errorBook = errorBookDetailVm.errorBookBean
        mDataBind.toolEblactActionBar.baseTitleText.text = getString(R.string.tool_error_detail_title)
        mDataBind.toolEblactActionBar.baseTitleBack.setOnClickListener { onBackPressed() }

        answerAdapter = AnswerPhotoAdapter()

        // Results of the input model's save; only tags 218 and -6 are handled and any other tag is
        // ignored.
        errorBookInputVm.mErrorInputLive.observe(this) { errorInputBean ->
            when (errorInputBean?.eventTag) {
                // 更新错题成功
                218 -> {
                    hideLoading()
                    updateQuestion = false
                    updateQuestionText = false
                    // Makes the next clickPrint for a question that is not old data render the
                    // answer HTML to JPG again before opening the summary.
                    needCoverHtml2Jpg = true
                    ToastHelper.getHelper().show(getString(R.string.tool_update_error_book_in_detail_sucess))
                    // Marks the caller's result as changed even if the user stays on this screen
                    // and leaves later with back.
                    setResult(Activity.RESULT_OK)
                    if (mDataBind.toolEbdactUpdate.visibility == View.VISIBLE) {
                        mDataBind.toolEbdactUpdate.visibility = View.GONE
                    }
                }
                -6 -> {
                    hideLoading()
                    errorInputBean.apply {
                        tipSad(errorMsg)
                    }
                }
            }
        }

        // Tag 1 from the detail model follows its updateQuestion call; the tag fields are then
        // saved through the input model, whose result lands in the 218 branch above, so the
        // loading shown before the upload is hidden there.
        errorBookDetailVm.mErrorDetailLive.observe(this) { resultBean ->
            when (resultBean?.eventTag) {
                1 -> {
                    errorBookInputVm.updateErrorBook(buildInputBean(errorBook))
                }
                -6 -> {
                    hideLoading()
                    resultBean.apply {
                        tipSad(errorMsg)
                    }
                }
            }
        }

        // Tag 222 follows deleteErrorBooks from clickDelete and closes the screen with an OK
        // result; a -6 message is shown only when it is not empty.
        errorBookListVm.mErrorListLive.observe(this) { resultBean ->
            when (resultBean?.eventTag) {
                222 -> {
                    setResult(Activity.RESULT_OK)
                    this.finish()
                }
                -6 -> {
                    hideLoading()
                    resultBean.apply {
                        if (!errorMsg.isNullOrEmpty()) {
                            tipSad(errorMsg)
                        }
                    }
                }
            }
        }

        // 原始题目切换
        mDataBind.toolEbdactOriginSwitch.setOnClickListener {
            // Flips the state, e.g. the first tap sets true, loads url and switches the label to
            // the close text; the image load runs inside the if expression before the string id is
            // returned to setText.
            showOriginImage = !showOriginImage
            mDataBind.toolEbdactOriginSwitch.setText(if (showOriginImage) {
                GlideImageLoader.get().load(this, errorBookDetailVm.errorBookBean?.xuekewangSearchQuestion?.url, mDataBind.toolEbdactQuestionImage)
                R.string.tool_error_close_origin
            } else {
                GlideImageLoader.get().load(this, errorBookDetailVm.errorBookBean?.xuekewangSearchQuestion?.questionPicPath, mDataBind.toolEbdactQuestionImage)
                R.string.tool_error_show_origin
            })
        }

        // A remove click marks the photos changed and saves at once; clickUpdate then re-uploads
        // what remains or, with an empty list, updates with no photos.
        answerAdapter?.apply {
            setRemoveClickListener { position ->
                updateQuestion = true
                    updateAddPhotoVisibility()
                    clickUpdate(null)
            }

            // The editor's result comes back as request 105.
            setEditClickListener { position ->
                openPhotoEditor(position)
            }
        }

        mDataBind.toolEbdactAnswerText.addTextChangedListener(ErrorBookTextWatcher(this))

        mDataBind.toolEbdactUpdate.setOnClickListener {
            clickUpdate(null)
        }

        mDataBind.toolEbdactEditInfo.setOnClickListener {
            showDetailDialog()
        }

        // Copies the dialog choices into errorBook; a null understand or important value is stored
        // as 0, which updateInfoViews then hides.
        detailDlg.sureBtnClick = { reason, type, source, difficult, important, understand ->
            errorBook?.apply {
                levelInt = understand ?: 0
                reasonText = reason
                questionTypeText = type
                difficultyText = difficult
                sourceName = source
                importantInt = important ?: 0
            }

            val level = when (errorBook?.levelInt) {
                1 -> BaseR.string.view_understand_level_1
                2 -> BaseR.string.view_understand_level_2
                3 -> BaseR.string.view_understand_level_3
                4 -> BaseR.string.view_understand_level_4
                5 -> BaseR.string.view_understand_level_5
                else -> -1
            }
            if (level != -1) {
                errorBook?.level = getString(level)
            }

            ErrorBookDictionary.getInstance().getSourceParam(source)?.apply {
                errorBook?.xuekewangSearchQuestion?.structType = this
            }

            clickUpdate(null)
            // 信息界面设置
            updateInfoViews()
        }

        // Filled once from the bean; the name is not changed later on this screen.
        mDataBind.toolEbdactQuestionName.text = errorBook?.xuekewangSearchQuestion?.name
        mDataBind.toolEbdactAnswerList.layoutManager = LinearLayoutManager(this)
        mDataBind.toolEbdactAnswerList.adapter = answerAdapter

        // Starts on questionPicPath, matching showOriginImage being false.
        GlideImageLoader.get().load(
            this,
            errorBookDetailVm.errorBookBean?.xuekewangSearchQuestion?.questionPicPath,
            mDataBind.toolEbdactQuestionImage
        )

        updateInfoViews()

        // Hidden again at the start of the parse callback.
        showLoading()
        setLoadingText(R.string.base_loading_data)
        // 获取答案处理结果回调
        val callback: (String?, MutableList<String>?, MutableList<String>?) -> Unit = { text, absolutePaths, photoPaths ->
            hideLoading()
            if (errorBookDetailVm.xuekewangOldQuestion) {
                // 题库老数据
                mDataBind.toolEbdactAnswerText.visibility = View.GONE
                mDataBind.toolEbdactAnswerList.visibility = View.GONE
                mDataBind.toolEbdactAddPhoto.visibility = View.GONE
                mDataBind.toolEbdactOldAnswerLayout.visibility = View.VISIBLE
                // For old data the answer and the analysis HTML are each drawn in the hidden
                // background WebView and saved as a JPG; the analysis render starts only inside
                // the answer's callback, so the two share the one WebView one after the other. A
                // null answer skips both.
                errorBook?.xuekewangSearchQuestion?.answer?.apply {
                    showLoading()
                    setLoadingText(R.string.base_loading_data)
                    errorBookListVm.coverAnswer2Jpg(this, mDataBind.toolEbdactBackgroundWebview) { answerPath ->
                        hideLoading()
                        GlideImageLoader.get().load(this@ErrorBookDetailAct, answerPath, mDataBind.toolEbdactAnswerImage)
                        errorBook?.xuekewangSearchQuestion?.analysis?.apply {
                            showLoading()
                            setLoadingText(R.string.base_loading_data)
                            errorBookListVm.coverAnswer2Jpg(this, mDataBind.toolEbdactBackgroundWebview) { analysisPath ->
                                hideLoading()
                                GlideImageLoader.get().load(this@ErrorBookDetailAct, analysisPath, mDataBind.toolEbdactAnalysisImage)
                            }
                        }
                    }
                }
            } else {
                // Empty text leaves the field and answerText as they are.
                if (!text.isNullOrEmpty()) {
                    answerText = text
                    mDataBind.toolEbdactAnswerText.setText(text)
                }

                // 如果存在带书写范围照片展示列表
                if (!absolutePaths.isNullOrEmpty()) {
                    // Each parsed photo path becomes a PicPrintBean whose four points cover the
                    // whole image.
                    answerAdapter?.apply {
                        data = ArrayList(absolutePaths.map {
                            val file = File(it)
                            // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight
                            // without loading the pixels.
                            val options = BitmapFactory.Options()
                            options.inJustDecodeBounds = true
                            BitmapFactory.decodeFile(it, options)
                            // Corners run clockwise from the top left, e.g. an 800 by 600 image
                            // gives (0,0), (800,0), (800,600), (0,600).
                            val points = arrayOf(
                                Point(0, 0), Point(options.outWidth, 0),
                                Point(options.outWidth, options.outHeight), Point(0, options.outHeight)
                            )
                            // 四角坐标拼接为 "x#y_x#y_..." 形式
                            val sb = StringBuilder()
                            for (point in points) {
                                sb.append(point.x)
                                sb.append("#")
                                sb.append(point.y)
                                sb.append("_")
                            }
                            // Drops the trailing underscore, so the example above becomes
                            // "0#0_800#0_800#600_0#600".
                            val pointsText = sb.toString().substring(0, sb.length - 1)
                            // The same path goes into three argument positions, alongside the file
                            // name, its byte length, the capture type, UserSession.userSn and the
                            // current time.
                            return@map PicPrintBean.buildPicPrint(
                                it, it,
                                file.name, file.length(),
                                "capture_answer", UserSession.userSn,
                                System.currentTimeMillis(), 1,
                                points, 1,
                                it, pointsText
                            )
                        })
                    }
                    // Rechecks the two-photo limit now that the list is filled.
                    updateAddPhotoVisibility()
                }
                // Kept so a later text-only update resends these paths; it is set even when null.
                answerPaths = photoPaths
            }

        }

        // 重新获取与给出答案数据
        errorBookDetailVm.parseAnswer(callback, this)
    }

    /**
     * Fills each option list with the second element of the dictionary pairs, and the current
     * values from errorBook; the type list depends on the entry's subject.
     */
    private fun showDetailDialog() {
        detailDlg.apply {
            currentUnderstandValue = errorBook?.levelInt ?: 0
            val reasons = ErrorBookDictionary.getInstance().errorReasons.map {
                it.second
            }
            currentReasonContent = errorBook?.reasonText
            reasonList = reasons

            val types = ErrorBookDictionary.getInstance().getTopicTypeList(errorBook?.subject)
            currentTypeContent = errorBook?.questionTypeText
            typeList = types

            val difficulties = ErrorBookDictionary.getInstance().difficulties.map {
                it.second
            }
            currentDifficultContent = errorBook?.difficultyText
            difficultList = difficulties

            val sources = ErrorBookDictionary.getInstance().sourceBeans.map {
                it.second
            }
            // The current source is derived from structType rather than sourceName, the same way
            // updateInfoViews shows it.
            currentSourceContent = ErrorBookDictionary.getInstance().getStructText(errorBook?.xuekewangSearchQuestion?.structType)
            sourceList = sources

            currentImportanceValue = errorBook?.importantInt ?: 0
        }.show(supportFragmentManager, "ErrorBookDetailDialog")
    }

    /**
     * Turns the entry's display texts into dictionary params for the input model's save; an empty
     * optional text sets its param to null and leaves the select field at the bean's default.
     */
    private fun buildInputBean(errorBook: ErrorBookBean?): ErrorBookInputBean {
        val inputBean = ErrorBookInputBean("", "", "")
        inputBean.errorBookId = errorBook?.id
        inputBean.questionSN = errorBook?.xuekewangSearchQuestion?.sn
        inputBean.selectSubject = errorBook?.subject
        inputBean.selectSubjectParam = ErrorBookDictionary.getInstance().getSubjectParam(inputBean.selectSubject)
        inputBean.selectLevel = errorBook?.levelInt
        // A null levelInt keeps selectLevel null but looks the param up as level 1.
        inputBean.selectLevelParam = ErrorBookDictionary.getInstance().getLevelParam(inputBean.selectLevel ?: 1)
        inputBean.selectReason = errorBook?.reasonText
        inputBean.selectReasonParam = ErrorBookDictionary.getInstance().getReasonParam(inputBean.selectReason)
        // An empty or null type leaves selectTopicType unset and clears only its param.
        if (errorBook.let { it?.questionTypeText }.isNullOrEmpty()) {
            inputBean.selectTopicTypeParam = null
        } else {
            inputBean.selectTopicType = errorBook?.questionTypeText
            inputBean.selectTopicTypeParam = ErrorBookDictionary.getInstance().getTopicTypeParam(errorBook?.subject, inputBean.selectTopicType)
        }

        if (errorBook?.difficultyText.isNullOrEmpty()) {
            inputBean.selectTopicDegreeParam = null
        } else {
            inputBean.selectTopicDegree = errorBook?.difficultyText
            inputBean.selectTopicDegreeParam = ErrorBookDictionary.getInstance().getDifficultyParam(inputBean.selectTopicDegree)
        }

        if (errorBook?.sourceName.isNullOrEmpty()) {
            inputBean.selectErrorSourceParam = null
        } else {
            inputBean.selectErrorSource = errorBook?.sourceName
            inputBean.selectErrorSourceParam = ErrorBookDictionary.getInstance().getSourceParam(inputBean.selectErrorSource)
        }

        // After the dialog a missing importance is stored as 0, not null, so this branch then
        // looks up the param for 0.
        if (errorBook?.importantInt == null) {
            inputBean.selectImpotantDegreeParam = null
        } else {
            inputBean.selectImpotantDegree = errorBook?.importantInt
            inputBean.selectImpotantDegreeParam = ErrorBookDictionary.getInstance().getImportanceParam(inputBean.selectImpotantDegree ?: 0)
        }

        return inputBean
    }

    /**
     * Sends the whole adapter list and the tapped index to the editor with save_db false; the
     * edited list returns as request 105.
     */
    private fun openPhotoEditor(position: Int) {
        val path = ARouter.getInstance().build("/home/Photo2DocEditAct")
        path.withParcelableArrayList("key_list", answerAdapter?.data as ArrayList<out Parcelable>)
            .withInt("position", position)
            .withBoolean("save_db", false)
            .withBoolean("config_mode", false)
            .navigation(this@ErrorBookDetailAct, 105)
    }

    /**
     * Each info row shows only when its value is set: a level or importance of null or 0 hides the
     * row, as does an empty text.
     */
    fun updateInfoViews() {
        if (errorBook?.levelInt != null && errorBook?.levelInt != 0) {
            mDataBind.toolEbdactLevelLayout.visibility = View.VISIBLE
            mDataBind.toolEbdactLevelBar.setLightStar(errorBook?.levelInt ?: 0)
            // The level row reads e.g. "| " followed by the level text.
            mDataBind.toolEbdactLevelText.text = "| ${errorBook?.level}"
        } else {
            mDataBind.toolEbdactLevelLayout.visibility = View.GONE
        }

        if (errorBook?.reasonText.isNullOrEmpty()) {
            mDataBind.toolEbdactReasonLayout.visibility = View.GONE
        } else {
            mDataBind.toolEbdactReasonLayout.visibility = View.VISIBLE
            mDataBind.toolEbdactReasonText.text = errorBook?.reasonText
        }

        if (errorBook?.questionTypeText.isNullOrEmpty()) {
            mDataBind.toolEbdactTypeLayout.visibility = View.GONE
        } else {
            mDataBind.toolEbdactTypeLayout.visibility = View.VISIBLE
            mDataBind.toolEbdactTypeText.text = errorBook?.questionTypeText
        }

        if (errorBook?.difficultyText.isNullOrEmpty()) {
            mDataBind.toolEbdactDifficultyLayout.visibility = View.GONE
        } else {
            mDataBind.toolEbdactDifficultyLayout.visibility = View.VISIBLE
            mDataBind.toolEbdactDifficultyText.text = errorBook?.difficultyText
        }

        // The source row uses structType turned back into text, not sourceName.
        val source = ErrorBookDictionary.getInstance().getStructText(errorBook?.xuekewangSearchQuestion?.structType)
        if (source.isNullOrEmpty()) {
            mDataBind.toolEbdactSourceLayout.visibility = View.GONE
        } else {
            mDataBind.toolEbdactSourceLayout.visibility = View.VISIBLE
            mDataBind.toolEbdactSourceText.text = source
        }

        if (errorBook?.importantInt != null && errorBook?.importantInt != 0) {
            mDataBind.toolEbdactImportanceLayout.visibility = View.VISIBLE
            mDataBind.toolEbdactImportanceBar.setLightStar(errorBook?.importantInt ?: 0)
        } else {
            mDataBind.toolEbdactImportanceLayout.visibility = View.GONE
        }
    }

    /**
     * E.g. one photo keeps the add button visible and two hide it.
     */
    fun updateAddPhotoVisibility() {
        mDataBind.toolEbdactAddPhoto.visibility = if ((answerAdapter?.itemCount ?: 0) < 2) View.VISIBLE else View.GONE
    }

    /**
     * Asks the camera for just the remaining slots, e.g. one existing photo gives limit 1; the
     * result returns as request 211.
     */
    fun addPhoto(view: View?) {
        val moreCount = 2 - (answerAdapter?.itemCount ?: 0)
        ARouter.getInstance().build("/camera/CameraBridgeAct")
            .withString("key_camera_bridge", "camera_hulk")
            .withString("key_capture_type", "capture_answer")
            .withBoolean("capture_add", true)
            .withInt("limit", moreCount)
            .navigation(this, 211)
    }

    /**
     * Sets the first TextView of the dialog's content to the delete prompt; confirming deletes
     * this entry through the list model, whose tag 222 then closes the screen. Either button
     * dismisses the dialog.
     */
    fun clickDelete(view: View?) {
        askDialog.apply {
            isCancelable = true
            setPositiveStringId(R.string.base_sure)
            setNegativeStringId(R.string.base_cancle)
            setGetViewListener {
                // Only a ViewGroup whose first child is a TextView gets the prompt text; any other
                // layout keeps its own text.
                if (it is ViewGroup && it.childCount >= 1) {
                    if (it.getChildAt(0) is TextView) {
                        (it.getChildAt(0) as TextView).setText(R.string.tool_delete_list_tip)
                    }
                }
            }

            setOnBottomClickListener {
                if (it) {
                    errorBook?.apply {
                        showLoading()
                        errorBookListVm.deleteErrorBooks(listOf(this))
                    }
                    askDialog.dismiss()
                } else {
                    askDialog.dismiss()
                }
            }
            show(supportFragmentManager, null)
        }
    }

    /**
     * Old data opens the summary directly; otherwise the HTML answer is first rendered to JPG when
     * needCoverHtml2Jpg is set, stored as answerPicPath, and the flag is cleared. Loading is shown
     * here and not hidden in this method.
     */
    fun clickPrint(view: View?) {
        errorBook?.apply {
            showLoading()
            setLoadingText(R.string.base_dealing_data)
            if (errorBookDetailVm.xuekewangOldQuestion) {
                // 旧答案
                errorBookListVm.openErrorSummary(listOf(this))
            } else {
                // 答案需要先转成jpg
                if (needCoverHtml2Jpg) {
                    errorBookListVm.coverAnswer2Jpg(xuekewangSearchQuestion.answer, mDataBind.toolEbdactBackgroundWebview) { path ->
                        needCoverHtml2Jpg = false
                        xuekewangSearchQuestion.answerPicPath = path
                        errorBookListVm.openErrorSummary(listOf(this))
                    }
                } else {
                    errorBookListVm.openErrorSummary(listOf(this))
                }
            }
        }
    }

    /**
     * Chooses by flags: changed photos go to the upload screen, or update with no photos when the
     * list is empty; a text-only change resends the saved answerPaths; otherwise only the tags are
     * saved.
     */
    fun clickUpdate(view: View?) {
        if (updateQuestion) {
            // 题目有增减删除
            if (answerAdapter?.data.isNullOrEmpty()) {
                // 删除全部图片的情况
                showLoading()
                answerPaths = null
                errorBookDetailVm.updateQuestion(errorBook, null, mDataBind.toolEbdactAnswerText.text.toString())
            } else {

                // Each adapter photo is sent for upload and the uploaded list returns as request
                // 304, where the question update continues.
                ARouter.getInstance().build("/ph/PhotoPrintTransAct")
                    .withSerializable("key_serializable_bean", ArrayList<PicPrintBean>().apply {
                        answerAdapter?.data?.forEach {
                            // editedPath here is the new bean's own field just set, so fileName
                            // gets the same path.
                            add(PicPrintBean().apply {
                                this.editedPath = it.editedPath
                                fileName = editedPath
                                this.sizeType = "error_book"
                            })
                        }
                    })
                    .withBoolean("photo_upload", true)
                    .navigation(this, 304)
            }
        } else if (updateQuestionText) {
            // 只需要重新修改上传的答案文字
            errorBookDetailVm.updateQuestion(errorBook, answerPaths, mDataBind.toolEbdactAnswerText.text.toString())
        } else {
            // 只需要更新错题标签属性
            errorBookInputVm.updateErrorBook(buildInputBean(errorBook))
        }
    }

    /**
     * Any result other than OK is ignored, so a cancelled camera, editor or upload leaves the
     * flags and the list unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            // Appends the captured photos and opens the editor on the last one, e.g. one old photo
            // plus one new gives position 1.
            211 -> data?.apply {
                errorBookInputVm.appendAnswerPhotoList = getParcelableArrayListExtra("capture_result")
                answerAdapter?.apply {
                    errorBookInputVm.appendAnswerPhotoList?.apply {
                        answerAdapter?.data?.addAll(this)
                        notifyDataSetChanged()
                    }
                }
                updateAddPhotoVisibility()
                updateQuestion = true
                // 自动弹出最新拍摄照片编辑
                openPhotoEditor((answerAdapter?.data?.size ?: 1) - 1)
            }

            // The editor returns the whole list, which replaces the adapter data; a missing extra
            // gives an empty list, which clickUpdate treats as all photos removed.
            105 -> {
                errorBookInputVm.editAnswerPhotoList = data?.getParcelableArrayListExtra("key_list") ?: arrayListOf()
                answerAdapter?.data = errorBookInputVm.editAnswerPhotoList
                updateAddPhotoVisibility()
                updateQuestion = true
                clickUpdate(null)
            }

            304 -> {
                // An empty or missing list shows a centered upload error and makes no update.
                val uploaded = data?.getSerializableExtra("key_serializable_bean") as? ArrayList<PicPrintBean>
                if (uploaded.isNullOrEmpty()) {
                    ToastHelper.getHelper().show(getString(R.string.base_upload_error), Gravity.CENTER, true)
                } else {
                    showLoading()
                    // answerPaths keeps only the non-null URLs for later text-only updates, while
                    // the update call gets every printUrl in order.
                    answerPaths = uploaded.mapNotNull { it.printUrl }.toMutableList()
                    errorBookDetailVm.updateQuestion(errorBook, uploaded.map {
                        return@map it.printUrl
                    }, mDataBind.toolEbdactAnswerText.text.toString())
                }
            }
        }
    }
}
