/*
 * Runs the entry screen for one wrong-question record. It shows the question image, up to two
 * answer photos and a set of selectors (grade, subject, reason, mastery, topic type, difficulty,
 * source, importance) filled from ErrorBookDictionary. It reacts to events posted on the
 * activity-scoped ErrorBookInputVm, keyed by eventTag and, for most tags, by an itemIndex that
 * must equal currentPosition. Saving first copies the widget state into currentInputBean. It then
 * either submits at once or sends the missing images to an upload screen; an upload-result event
 * later fills in the URLs and submits. The submit call is chosen by isFinished and the
 * updateQuestion flag.
 */
package com.pelmebex.tools.ui.errorbook.input

import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.base.R as BaseR
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.base.user.UserSession
import com.pelmebex.datasql.bean.PicPrintBean
import com.pelmebex.settings.config.SwitchConfig
import com.pelmebex.tools.R
import com.pelmebex.tools.databinding.ToolFragErrorBookInputBinding
import com.pelmebex.tools.ui.errorbook.ErrorBookDictionary
import com.pelmebex.tools.common.errorbook.adapter.AnswerPhotoAdapter
import com.pelmebex.tools.model.ErrorBookInputBean
import dagger.hilt.android.AndroidEntryPoint

/**
 * 错题输入
 */

@AndroidEntryPoint
class ErrorBookInputFrag : Hilt_ErrorBookInputFrag<ToolFragErrorBookInputBinding>(){

    override fun setLayoutId(): Int {
        return R.layout.tool_frag_error_book_input
    }

    /**
     * activityViewModels scopes the view model to the host activity, so every fragment in that
     * activity sees the same LiveData events; that is why most events are filtered by itemIndex
     * below.
     */
    private val viewModelDelegate:Lazy<ErrorBookInputVm> = activityViewModels()
    private val errorBookInputVm:ErrorBookInputVm by viewModelDelegate

    //当前选择题目
    var currentInputBean:ErrorBookInputBean?=null
    /**
     * False shows the scanned question image in ivErrorBookInput, and true shows the original
     * image; the origin-image click listener flips it.
     */
    var showOriginImage = false
    var currentPosition = 0//当前活动题目位置
    var updateQuestion = false//已完成的题目被修改时置为true
    /**
     * Holds the answer photos. The add-photo button is hidden once it holds two items, and
     * addPhoto requests only the remaining slots.
     */
    var answerAdapter:AnswerPhotoAdapter? = null

    override fun initView() {
        mDatabind.frag = this
        answerAdapter = AnswerPhotoAdapter()

        // The observer is bound to this fragment's lifecycle. Tags 225 and 7 are handled before
        // the itemIndex check, so they apply to this fragment whatever position they were posted
        // for.
        errorBookInputVm.mErrorInputLive.observe(this){ event ->
            //设置开关变化
            if(event?.eventTag == 225){
                refreshSettingShow()
                return@observe
            }
            //切换题目
            if(event?.eventTag == 7){
                // A null inputList gives position 0, but a bean missing from the list gives -1
                // from indexOf. Then only events posted with itemIndex -1 pass the check below.
                currentPosition = errorBookInputVm.inputList?.indexOf(currentInputBean)?:0
                return@observe
            }
            // Null events and events for other positions stop here, so the later tags only change
            // the question this fragment shows.
            if(event==null || currentPosition!=event.itemIndex)return@observe
            when(event.eventTag) {
                //年级选择结果
                2 -> mDatabind.tvGrade.setText(event.value as? String)
                //新增答案图片
                3 -> {
                    // The appended photos are added after the existing ones, and the editor opens
                    // on the last one. For example, with one photo already present and one
                    // appended, size is 2, the editor opens at position 1 and the add button is
                    // hidden.
                    errorBookInputVm.appendAnswerPhotoList?.let {
                        answerAdapter?.data?.addAll(it)
                        answerAdapter?.notifyDataSetChanged()
                    }
                    mDatabind.ivAditPicture.visibility = if ((answerAdapter?.itemCount ?: 0) < 2)View.VISIBLE else View.GONE
                    if(currentInputBean?.isFinished == true) updateQuestion = true
                    openPhotoEditor((answerAdapter?.data?.size ?: 1)-1)
                }
                //答案图片编辑完成
                8 -> {
                    // Clearing answersUploadUrl makes its size differ from the photo count
                    // whenever any photo remains. The next save then queues every answer photo for
                    // upload again.
                    answerAdapter?.data = errorBookInputVm.editAnswerPhotoList
                    currentInputBean?.answersUploadUrl?.clear()
                    if(currentInputBean?.isFinished == true) updateQuestion = true
                }
                //图片上传结果
                6 -> {
                    (event.value as? String)?.let { currentInputBean?.scanImgUploadUrl = it }
                    // A null value2 or values leaves the URL already stored on the bean unchanged.
                    event.value2?.let { currentInputBean?.originImgUploadUrl = it }
                    // A mutable copy is needed because removing an answer photo later calls
                    // removeAt on this list.
                    event.values?.let { currentInputBean?.answersUploadUrl = it.toMutableList() }
                    // The source image URL is kept once set. A non-String obj shows an error toast
                    // and returns without submitting.
                    if(errorBookInputVm.sourceOriginImgUrl==null){
                        event.obj?.let {
                            if(it !is String){
                                context?.getString(R.string.base_option_error)?.run { showToast(this) }
                                return@observe
                            }
                            errorBookInputVm.sourceOriginImgUrl = it
                        }
                    }

                    // Finished questions that were edited go to updateQuestion, finished unedited
                    // ones to updateErrorBook, and new ones to createErrorBook. The tag 5 branch
                    // makes the same choice.
                    showLoading()
                    if(currentInputBean?.isFinished==true){
                        if(updateQuestion){
                            errorBookInputVm.updateQuestion(currentInputBean)
                        }else{
                            errorBookInputVm.updateErrorBook(currentInputBean)
                        }
                    }else{
                        errorBookInputVm.createErrorBook(currentInputBean)
                    }
                }
                //保存题目：图片均已上传则直接提交，否则先上传缺少的图片
                5 -> {
                    // Runs first so that selectAnswerImgList, used further down to queue answer
                    // uploads, matches the photos now in the adapter.
                    saveFilterSelections()
                    // Submits directly only when there is one answer URL per photo and the scan,
                    // origin and source URLs all exist. For example, two photos and two URLs with
                    // all three other URLs set skips the upload screen.
                    if (currentInputBean?.answersUploadUrl?.size == answerAdapter?.data?.size &&
                        currentInputBean?.scanImgUploadUrl != null &&
                        currentInputBean?.originImgUploadUrl != null &&
                        errorBookInputVm.sourceOriginImgUrl != null) {
                        showLoading()
                        if(currentInputBean?.isFinished == true){
                            if(updateQuestion){
                                errorBookInputVm.updateQuestion(currentInputBean)
                            }else{
                                errorBookInputVm.updateErrorBook(currentInputBean)
                            }
                        }else{
                            errorBookInputVm.createErrorBook(currentInputBean)
                        }
                    } else {
                        // Each missing image becomes a PicPrintBean whose customeFlag tells the
                        // kinds apart: 100 for the scan, 101 for the original, 102 for answers and
                        // 103 for the source. The list goes to the transfer screen with request
                        // code 304.
                        val trans = ARouter.getInstance().build("/ph/PhotoPrintTransAct")
                        val uploadList = arrayListOf<PicPrintBean>()
                        val scanImgUploadUrl = currentInputBean?.scanImgUploadUrl
                        if (scanImgUploadUrl==null) {
                            val localImg = PicPrintBean()
                            localImg.editedPath = currentInputBean?.scanImg ?: ""
                            localImg.fileName = localImg.editedPath
                            localImg.sizeType = "error_book"
                            localImg.customeFlag = 100
                            uploadList.add(localImg)
                        }

                        if(currentInputBean?.originImgUploadUrl == null){
                            val originImg = PicPrintBean()
                            originImg.editedPath = currentInputBean?.originImg ?: ""
                            originImg.fileName = originImg.editedPath
                            originImg.sizeType = "error_book"
                            originImg.customeFlag = 101
                            uploadList.add(originImg)
                        }

                        // Answer photos are queued when the answer URL count differs from the photo count.
                        if(currentInputBean?.answersUploadUrl?.size != answerAdapter?.data?.size){
                            // Every selected answer image is queued, not just the ones lacking a
                            // URL, because the count mismatch cannot show which ones are missing.
                            currentInputBean?.selectAnswerImgList?.forEach {
                                val answerImg = PicPrintBean()
                                answerImg.editedPath = it
                                answerImg.fileName = answerImg.editedPath
                                answerImg.sizeType = "error_book"
                                answerImg.customeFlag = 102
                                uploadList.add(answerImg)
                            }
                        }

                        if(errorBookInputVm.sourceOriginImgUrl==null){
                            val sourceImg = PicPrintBean()
                            // The source image is taken from printPath, and an empty string is
                            // used when the bean or path is null.
                            sourceImg.editedPath = currentInputBean?.printPath ?: ""
                            sourceImg.fileName = sourceImg.editedPath
                            sourceImg.sizeType = "error_book"
                            sourceImg.customeFlag = 103
                            uploadList.add(sourceImg)
                        }
                        trans.withSerializable("key_serializable_bean", uploadList)
                            .withBoolean("photo_upload", true)
                            .navigation(activity, 304)
                    }

                }
                //保存筛选项
                4 -> saveFilterSelections()
                10 -> updateQuestion = false
            }
        }
        // Reloads the image and swaps the button text in a single step, so the label always offers
        // the opposite view.
        mDatabind.tvErrorBookOriginImage.setOnClickListener {
            showOriginImage = !showOriginImage
            mDatabind.tvErrorBookOriginImage.setText(if (showOriginImage) {
                GlideImageLoader.get().load(activity, currentInputBean?.originImg, mDatabind.ivErrorBookInput)
                R.string.tool_error_close_origin
            } else {
                GlideImageLoader.get().load(activity, currentInputBean?.scanImg, mDatabind.ivErrorBookInput)
                R.string.tool_error_show_origin
            })
        }

        answerAdapter?.setRemoveClickListener {
            // Drops the matching upload URL only when the index is within the URL list, keeping
            // URLs aligned with photos by position. The add button reappears once fewer than two
            // photos remain.
            if (it >= 0 && it < (currentInputBean?.answersUploadUrl?.size ?: 0)) {
                currentInputBean?.answersUploadUrl?.removeAt(it)
            }
            mDatabind.ivAditPicture.visibility = if ((answerAdapter?.itemCount ?: 0) < 2) View.VISIBLE else View.GONE
            if (currentInputBean?.isFinished == true) updateQuestion = true
        }
        answerAdapter?.setEditClickListener {
            // Opens the editor at the tapped photo's position; the edited list comes back through
            // a tag 8 event.
            openPhotoEditor(it)
        }

        //题目图片
        GlideImageLoader.get().load(activity, currentInputBean?.scanImg, mDatabind.ivErrorBookInput)
        mDatabind.rlPicture.layoutManager = LinearLayoutManager(context)
        mDatabind.rlPicture.adapter = answerAdapter

        //年级初始化设置
        val instance = ErrorBookDictionary.getInstance()
        // Falls back to the first grade term when the bean has no matching grade param. The label
        // is the stage name (or the user's stage name) followed by the grade label.
        // saveFilterSelections later parses this text back.
        val grade = instance.gradeTerms.firstOrNull { TextUtils.equals(currentInputBean?.selectGradeParam, it.first) }?:instance.gradeTerms[0]
        val stageBean = UserSession.currentStages.firstOrNull { TextUtils.equals(it.id, currentInputBean?.selectStageParam) }
        mDatabind.tvGrade.text = "${stageBean?.name?:UserSession.user?.stageName}${grade?.second}"
        mDatabind.tvGrade.isSelected = true
        //学科初始化
        val subjectList = instance.subjectBeans?.map { it.subjectName }?: listOf()
        mDatabind.toolEbifragCommonFilter.baseIcfSubject.setTitle(errorBookInputVm.getString(BaseR.string.base_error_subject))
        // With no saved subject, first() picks the first dictionary subject and throws
        // NoSuchElementException if the dictionary has no subjects.
        mDatabind.toolEbifragCommonFilter.baseIcfSubject.setCurrentSelectContent(currentInputBean?.selectSubject?:subjectList.first())
        mDatabind.toolEbifragCommonFilter.baseIcfSubject.setContentList(subjectList)
        //切换学科时重置题型
        mDatabind.toolEbifragCommonFilter.baseIcfSubject.setFelxClick {
            mDatabind.apqif.setCurrentSelectContent(null)
            mDatabind.apqif.setContentList(
                ErrorBookDictionary.getInstance().getTopicTypeList(
                    mDatabind.toolEbifragCommonFilter.baseIcfSubject.currentSelectContent))
            mDatabind.apqif.showContent()
        }
        mDatabind.toolEbifragCommonFilter.baseIcfSubject.showContent()
        //错误原因
        val reasonList = instance.errorReasons?.map { it.second }?: listOf()
        mDatabind.toolEbifragCommonFilter.baseIcfReason.setTitle(errorBookInputVm.getString(BaseR.string.base_error_reason))
        mDatabind.toolEbifragCommonFilter.baseIcfReason.setCurrentSelectContent(currentInputBean?.selectReason?:reasonList.first())
        mDatabind.toolEbifragCommonFilter.baseIcfReason.setContentList(reasonList)
        mDatabind.toolEbifragCommonFilter.baseIcfReason.showContent()
        //掌握程度
        mDatabind.toolEbifragCommonFilter.viewUrbvUnderstand.level = currentInputBean?.selectLevel?:1
        mDatabind.toolEbifragCommonFilter.viewUrbvUnderstand.setLevelTextList(instance.emotionLevelStrings)
        mDatabind.toolEbifragCommonFilter.viewUrbvUnderstand.setOnStarChooseListener { }

        //学科-题型联动
        val typeList = instance.getTopicTypeList(mDatabind.toolEbifragCommonFilter.baseIcfSubject.currentSelectContent)
        mDatabind.apqif.setTitle(getString(R.string.tool_error_type_tip))
        mDatabind.apqif.currentSelectContent = currentInputBean?.selectTopicType
        mDatabind.apqif.setContentList(typeList)
        mDatabind.apqif.showContent()
        //错题难度
        val difficultyList = instance.difficulties?.map { it.second }?: listOf()
        mDatabind.apqif2.setTitle(getString(R.string.tool_error_difficult_tip))
        mDatabind.apqif2.currentSelectContent = currentInputBean?.selectTopicDegree
        mDatabind.apqif2.setContentList(difficultyList)
        mDatabind.apqif2.showContent()
        //错题来源
        val sourceList = instance.sourceBeans?.map { it.second }?: listOf()
        mDatabind.apqif3.setTitle(getString(R.string.tool_error_source_tip))
        mDatabind.apqif3.currentSelectContent = currentInputBean?.selectErrorSource
        mDatabind.apqif3.setContentList(sourceList)
        mDatabind.apqif3.showContent()
        //重要程度
        mDatabind.starImportance.setLightStar(currentInputBean?.selectImpotantDegree?:0)

        // Applied last so the switch settings override the default visibility of the selectors
        // just built.
        refreshSettingShow()
    }

    fun refreshSettingShow(){
        // An enabled switch hides its field. saveFilterSelections reads showBySettingSwitch to
        // decide whether to send that field.
        mDatabind.apqif.showBySettingSwitch = !SwitchConfig.isEnabled("error_switch_type")
        mDatabind.apqif2.showBySettingSwitch = !SwitchConfig.isEnabled("error_switch_difficult")
        mDatabind.apqif3.showBySettingSwitch = !SwitchConfig.isEnabled("error_switch_source")

        val importanceVisibility = if(SwitchConfig.isEnabled("error_switch_importance")) View.GONE else View.VISIBLE
        mDatabind.importanceTag.visibility = importanceVisibility
        mDatabind.starImportance.visibility = importanceVisibility
    }

    /**
     * Copies every widget value into currentInputBean and maps display strings to request params
     * through ErrorBookDictionary; it does nothing to the bean when currentInputBean is null.
     */
    fun saveFilterSelections(){
        val selectGradeStr = mDatabind.tvGrade.text.toString()
        // Grade and stage are recovered by substring matching on the combined label. The first
        // grade term whose label appears in the text wins, as does the first stage whose name
        // appears.
        currentInputBean?.selectGrade = ErrorBookDictionary.getInstance().gradeTerms.firstOrNull{ selectGradeStr.contains(it.second) }?.second
        currentInputBean?.selectGradeParam = ErrorBookDictionary.getInstance().getGradeParam(selectGradeStr)
        currentInputBean?.selectStageParam = UserSession.currentStages.firstOrNull { stage -> stage.name?.let { selectGradeStr.contains(it) } == true }?.id
        currentInputBean?.selectSubject = mDatabind.toolEbifragCommonFilter.baseIcfSubject.currentSelectContent
        currentInputBean?.selectSubjectParam = ErrorBookDictionary.getInstance().getSubjectParam(currentInputBean?.selectSubject)
        currentInputBean?.selectLevel = mDatabind.toolEbifragCommonFilter.viewUrbvUnderstand.level
        currentInputBean?.selectLevelParam = ErrorBookDictionary.getInstance().getLevelParam(currentInputBean?.selectLevel?:1)
        currentInputBean?.selectReason = mDatabind.toolEbifragCommonFilter.baseIcfReason.currentSelectContent
        currentInputBean?.selectReasonParam = ErrorBookDictionary.getInstance().getReasonParam(currentInputBean?.selectReason)
        currentInputBean?.selectAnswerText = mDatabind.etAnswer.text.toString()
        currentInputBean?.selectAnswerImgList = answerAdapter?.data?.map { it.editedPath }

        // For a hidden field, the displayed value stays on the bean but its param is set to null,
        // so the field is left out of the submission.
        if (mDatabind.apqif.showBySettingSwitch) {
            currentInputBean?.selectTopicType = mDatabind.apqif.currentSelectContent
            currentInputBean?.selectTopicTypeParam = ErrorBookDictionary.getInstance().getTopicTypeParam(mDatabind.toolEbifragCommonFilter.baseIcfSubject.currentSelectContent, currentInputBean?.selectTopicType)
        } else {
            currentInputBean?.selectTopicTypeParam = null
        }
        if (mDatabind.apqif2.showBySettingSwitch) {
            currentInputBean?.selectTopicDegree = mDatabind.apqif2.currentSelectContent
            currentInputBean?.selectTopicDegreeParam = ErrorBookDictionary.getInstance().getDifficultyParam(currentInputBean?.selectTopicDegree)
        } else {
            currentInputBean?.selectTopicDegreeParam = null
        }
        if (mDatabind.apqif3.showBySettingSwitch) {
            currentInputBean?.selectErrorSource = mDatabind.apqif3.currentSelectContent
            currentInputBean?.selectErrorSourceParam = ErrorBookDictionary.getInstance().getSourceParam(currentInputBean?.selectErrorSource)
        } else {
            currentInputBean?.selectErrorSourceParam = null
        }

        // Importance is sent only while its stars are visible, which refreshSettingShow controls.
        if (mDatabind.starImportance.visibility == View.VISIBLE) {
            currentInputBean?.selectImpotantDegree = mDatabind.starImportance.getStarLight()
            currentInputBean?.selectImpotantDegreeParam = ErrorBookDictionary.getInstance().getImportanceParam(currentInputBean?.selectImpotantDegree?:0)
        } else {
            currentInputBean?.selectImpotantDegreeParam = null
        }
    }

    //选择年级
    fun selectGrade(){
        // Posts tag 1 with the current grade text. The chosen grade is applied when a tag 2 event
        // arrives for this position.
        errorBookInputVm.postEventMessage(1, mDatabind.tvGrade.text.toString())
    }

    //打开照片编辑
    private fun openPhotoEditor(position: Int){
        // Passes all answer photos with the start position and save_db false; request code 105
        // identifies the result.
        ARouter.getInstance().build("/home/Photo2DocEditAct")
            .withParcelableArrayList("key_list",
                answerAdapter?.data as ArrayList<out Parcelable>)
            .withInt("position", position)
            .withBoolean("save_db",false)
            .withBoolean("config_mode",false)
            .navigation(activity,105)
    }

    fun addPhoto(v: View?){
        // Limits capture to the free slots out of two. For example, with one photo present the
        // limit is 1.
        val questionSize=2-(answerAdapter?.itemCount?:0)
        ARouter.getInstance().build("/camera/CameraBridgeAct")
            .withString("key_camera_bridge", "camera_hulk")
            .withString("key_capture_type", "capture_answer")
            .withBoolean("capture_add", true)
            .withInt("limit",questionSize)
            .navigation(activity,211)
    }
}
