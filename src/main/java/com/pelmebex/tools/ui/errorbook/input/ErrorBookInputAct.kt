/*
 * Drives a screen where captured pictures are entered, one page per picture, as error-book items
 * and saved, updated or deleted one by one. loadData turns the PicPrintBean list from the intent
 * into ErrorBookInputBean entries in inputVm.inputList, and shows them in a ViewPager2 and a
 * horizontal thumbnail strip that moves the pager when tapped. Nothing is shown until stages load
 * and errorBookVm answers with tag 180, which hands the list to both adapters. All page work goes
 * through inputVm.postEventMessage with the pager's current item as itemIndex, and the activity
 * reacts to inputVm's answers on mErrorInputLive. Results from other screens come back through
 * onActivityResult, and the whole flow ends in the add-success dialog.
 */
package com.pelmebex.tools.ui.errorbook.input

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.base.bean.FilterSecondaryBean
import com.pelmebex.base.dialog.BottomTextFilterDialog
import com.pelmebex.base.dialog.ErrorFilterSettingDialog
import com.pelmebex.base.vm.StageVm
import com.pelmebex.base.util.AppUtils
import com.pelmebex.base.user.UserSession
import com.pelmebex.datasql.bean.PicPrintBean
import com.pelmebex.dialog.CommonAskDialog
import com.pelmebex.tools.R
import com.pelmebex.tools.databinding.ToolActErrorBookInputBinding
import com.pelmebex.tools.model.ErrorBookInputBean
import com.pelmebex.tools.ui.errorbook.ErrorBookDictionary
import com.pelmebex.tools.ui.errorbook.ErrorBookVm
import com.pelmebex.tools.ui.errorbook.component.PageChangeListener
import com.pelmebex.tools.ui.errorbook.component.TabPagerAdapter
import com.pelmebex.tools.ui.errorbook.component.ThumbnailAdapter
import com.pelmebex.widget.toast.ToastHelper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@Route(path = "/tools/ErrorBookInputAct")
@AndroidEntryPoint
class ErrorBookInputAct : Hilt_ErrorBookInputAct<ToolActErrorBookInputBinding>() {
    /**
     * The three view models come from the activity's own ViewModelStore, so they survive rotation
     * and are shared with anything else scoped to this activity.
     */
    private val inputVm: ErrorBookInputVm by viewModels()
    private val errorBookVm: ErrorBookVm by viewModels()
    private val stageVm: StageVm by viewModels()
    /**
     * Both adapters stay null until loadData creates them, which is why every use goes through a
     * safe call.
     */
    private var thumbAdapter: ThumbnailAdapter? = null
    private var pagerAdapter: TabPagerAdapter? = null

    @Inject
    lateinit var gradeFilterDialog: BottomTextFilterDialog

    @Inject
    lateinit var errorSettingDialog: ErrorFilterSettingDialog

    /**
     * The dialog is built once and reused by clickDelete and showAddSuccessDialog, and each of
     * them sets the title, button texts and listeners again before showing it.
     */
    private val askDialog: CommonAskDialog by lazy {
        CommonAskDialog().apply {
            setContentLayout(R.layout.base_dialog_text_tip)
            setShowIcon(true)
        }
    }

    override fun setLayoutId() = R.layout.tool_act_error_book_input

    override fun setTopView(): View {
        return mDataBind.toolEbiactActionBar.baseTitleRoot
    }

    override fun loadData(savedInstanceState: Bundle?) {
        mDataBind.toolEbiactActionBar.baseTitleRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.base_white))
        mDataBind.toolEbiactActionBar.tvTitle.text = getString(R.string.tool_error_input_title)
        mDataBind.toolEbiactActionBar.ivNavBack.setOnClickListener { onBackPressed() }
        // The first extra only supplies the preselected subject, while the second holds the
        // pictures, one page per element.
        val data = intent?.getSerializableExtra("error_input") as? ErrorBookInputBean
        val picarray = intent?.getSerializableExtra("key_serializable_bean") as? ArrayList<*>
        // The list is rebuilt from scratch, so itemIndex equals the element's position in the
        // intent list; a missing extra leaves it empty.
        inputVm.inputList = arrayListOf()
        // Each element is cast to PicPrintBean, so the list must hold only that type or the cast
        // throws.
        picarray?.forEachIndexed { index, pic ->
            pic as PicPrintBean
            inputVm.inputList?.add(
                ErrorBookInputBean(
                    pic.editedBwPath ?: "",
                    pic.editedPath,
                    pic.sourceClonePath,
                    itemIndex = index
                ).apply {
                    data?.selectSubject?.let {
                        selectSubject = it
                    }
                }
            )
        }
        thumbAdapter = ThumbnailAdapter()
        // Tag -6 shows the error message, and tag 180 ends the loading that was started for the
        // stage request.
        errorBookVm.mErrorBookLive.observe(this) {
            when (it?.eventTag) {
                -6 -> {
                    hideLoading()
                    tipSad(it.errorMsg)
                }
                180 -> {
                    //更新数据
                    hideLoading()
                    pagerAdapter?.tabList = inputVm.inputList
                    pagerAdapter?.notifyDataSetChanged()
                    thumbAdapter?.data = inputVm.inputList
                }
            }
        }
        inputVm.mErrorInputLive.observe(this) {
            when (it?.eventTag) {
                -6 -> {
                    hideLoading()
                    tipSad(it.errorMsg)
                }
                216 -> {
                    hideLoading()
                    if (it.isRequestSuccess) {
                        // Saving the current page moves to the next page, or wraps back to the
                        // first unfinished one. For example, with 3 pages and page index 2 saved
                        // while page 0 is unfinished, the toast shows 3 and the pager jumps to 0.
                        // From index 0 it goes to 1.
                        val index = mDataBind.vpPager.currentItem
                        // Counts pages not yet finished, and 0 when the list is null, which leads
                        // straight to the success dialog.
                        val unfinishedCount = inputVm.inputList?.count { bean -> !bean.isFinished } ?: 0
                        if (unfinishedCount > 0) {
                            ToastHelper.getHelper()
                                .showToast(getString(R.string.tool_create_error_book_sucess, index + 1))
                            if (index == (inputVm.inputList?.size ?: 0) - 1) {
                                mDataBind.vpPager.currentItem = inputVm.inputList?.indexOfFirst {
                                    !it.isFinished
                                } ?: 0
                            } else {
                                mDataBind.vpPager.currentItem = index + 1
                            }
                        } else {
                            showAddSuccessDialog()
                        }
                    }
                }
                218 -> {
                    hideLoading()
                    if (it.isRequestSuccess) {
                        ToastHelper.getHelper().showToast(getString(R.string.tool_update_error_book_sucess))
                        // After an update succeeds, tag 10 is posted for the same page; the page
                        // does not change.
                        inputVm.postEventMessage(
                            10,
                            itemIndex =  mDataBind.vpPager.currentItem
                        )
                    }
                }
                1 -> {
                    // The value is the grade text currently on the page, and it is used only to
                    // mark the matching entry as selected.
                    val bean = it.value as? String
                    gradeFilterDialog.setTitle(getString(R.string.tool_select_gradle_title))
                    // Builds one entry per stage and grade term, with the label stage.name +
                    // term.second. For example, 2 stages and 3 terms give 6 entries, and only the
                    // one equal to the current text is checked.
                    gradeFilterDialog.mDatalist = UserSession.currentStages.let {
                        val temp = arrayListOf<FilterSecondaryBean>()
                        it.forEach { stage ->
                            ErrorBookDictionary.getInstance().gradeTerms.forEach { term ->
                                temp.add(FilterSecondaryBean((stage.name + term.second), TextUtils.equals(bean, (stage.name + term.second))))
                            }
                        }
                        temp
                    }
                    gradeFilterDialog.setOnFilterSelectListener {
                        // The callback gives a position in mDatalist, and the chosen entry's type
                        // is sent with tag 2 for the current page.
                        val data = (gradeFilterDialog.mDatalist as MutableList<FilterSecondaryBean>)[it]
                        inputVm.postEventMessage(
                            2,
                            data.type,
                            itemIndex =  mDataBind.vpPager.currentItem
                        )
                    }
                    gradeFilterDialog.show(supportFragmentManager, "gradeFilterDialog")
                }
            }
        }
        mDataBind.vpPager.registerOnPageChangeCallback(PageChangeListener(this))
        thumbAdapter?.setClickCallBack {
            mDataBind.vpPager.currentItem = it
        }
        pagerAdapter = TabPagerAdapter(supportFragmentManager, lifecycle)
        mDataBind.vpPager.adapter = pagerAdapter
        // Up to 5 pages on each side of the current one are kept, so their fragments keep what was
        // typed in them while the user swipes.
        mDataBind.vpPager.offscreenPageLimit = 5
        mDataBind.vpPager.isUserInputEnabled = true
        mDataBind.llsPages.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mDataBind.llsPages.adapter = thumbAdapter
        //加载年级
        showLoading()
        setLoadingText(R.string.base_loading_data)
        stageVm.loadStages(
            object : StageVm.StageView{
                override fun onStagesLoaded(b: Boolean, msg: String?) {
                    if (b){
                        errorBookVm.getErrorHomeInfo()
                    }else{
                        hideLoading()
                        msg?.let {
                            tipSad(it, false)
                        }
                        finish()
                    }
                }

                override fun onStageSaved(b: Boolean, msg: String?) {
                }

                override fun onLocationRefreshed() {
                }

            })
    }

    // Shows the update button for a finished page and the add button otherwise.
    fun refreshBottomButtons(position: Int) {
        if (inputVm.inputList?.get(position)?.isFinished == true) {
            mDataBind.tvUpdate.visibility = View.VISIBLE
            mDataBind.tvAdd.visibility = View.GONE
        } else {
            mDataBind.tvUpdate.visibility = View.GONE
            mDataBind.tvAdd.visibility = View.VISIBLE
        }
    }

    /**
     * addErrorBook and updateErrorBook post the same tag 5 for the current page; the view model's
     * answer (216 or 218) decides which toast and navigation follow.
     */
    fun addErrorBook(v: View?) {
        inputVm.postEventMessage(
            5,
            itemIndex =  mDataBind.vpPager.currentItem
        )//上传数据
    }

    fun updateErrorBook(v: View?) {
        inputVm.postEventMessage(
            5,
            itemIndex = mDataBind.vpPager.currentItem
        )//上传数据
    }

    fun clickDelete(v: View?) {
        // The index is taken when the dialog opens, and it is the index removed on confirm.
        val index = mDataBind.vpPager.currentItem
        askDialog.apply {
            isCancelable = true
            setPositiveStringId(R.string.base_sure)
            setNegativeStringId(R.string.base_cancle)
            setGetViewListener {
                if (it is ViewGroup) {
                    if (it.childCount >= 1) it.getChildAt(0).run {
                        if (this is TextView) {
                            setText(R.string.tool_delete_input_tip)
                        }
                    }
                }
            }
            setOnBottomClickListener {
                if (it) {
                    // Deleting the only page closes the screen instead of leaving an empty pager.
                    if (pagerAdapter?.tabList?.size == 1) {
                        finish()
                    } else {
                        // The page is removed from the pager list and the thumbnail list at the
                        // same index, and tag 7 is posted without an itemIndex.
                        pagerAdapter?.tabList?.removeAt(index)
                        pagerAdapter?.notifyDataSetChanged()
                        thumbAdapter?.data?.removeAt(index)
                        thumbAdapter?.notifyDataSetChanged()
                        inputVm.postEventMessage(7)
                        dismiss()
                        // If every page left is already finished, the deletion completes the batch
                        // and the success dialog opens.
                        if (pagerAdapter?.tabList?.count { !it.isFinished } == 0) showAddSuccessDialog()
                    }
                } else {
                    dismiss()
                }
            }
            show(supportFragmentManager, null)
        }
    }

    fun markSetting(v: View?) {
        errorSettingDialog.setTitle(getString(R.string.tool_mark_setting_title))
        errorSettingDialog.setSureClick {
            inputVm.postEventMessage(225)//标记设置修改
        }
        errorSettingDialog.show(supportFragmentManager, "errorSettingDialog")
    }

    fun showAddSuccessDialog() {
        askDialog.apply {
            // The dialog cannot be cancelled, so the user must pick one of its two buttons.
            isCancelable = false
            setTitle(R.string.tool_add_scucess)
            setPositiveStringId(R.string.tool_go_2_error_book)
            setNegativeStringId(R.string.tool_capture_continue)
            setGetViewListener {
                if (it is ViewGroup) {
                    if (it.childCount >= 1) it.getChildAt(0).run {
                        if (this is TextView) {
                            // The text shows the number of finished pages, for example 3 when
                            // three of four pages were saved.
                            text = getString(R.string.tool_add_scucess_tip, inputVm.inputList?.count { it.isFinished })
                        }
                    }
                }
            }
            setOnBottomClickListener {
                if (it){
                    dismiss()
                    // Both choices return RESULT_OK and close this screen before opening the next
                    // one, either the error-book home or a new capture.
                    setResult(RESULT_OK)
                    finish()
                    ARouter.getInstance().build("/tools/ErrorBookHomeAct").navigation()
                }else{
                    dismiss()
                    setResult(RESULT_OK)
                    finish()
                    AppUtils.startCapture("capture_wrong_question")
                }
            }
            show(supportFragmentManager, null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            211 -> { //追加答案
                if (data != null) {
                    // For 211 the list is only taken when data is present, while for 105 a missing
                    // intent still posts tag 8 with an empty list.
                    inputVm.appendAnswerPhotoList = data.getParcelableArrayListExtra("capture_result")
                    inputVm.postEventMessage(
                        3,
                        itemIndex =  mDataBind.vpPager.currentItem
                    )
                }
            }
            105 -> {
                inputVm.editAnswerPhotoList =
                    data?.getParcelableArrayListExtra<PicPrintBean>("key_list") ?: arrayListOf()
                inputVm.postEventMessage(
                    8,
                    itemIndex =  mDataBind.vpPager.currentItem
                )
            }
            304 -> { //擦除完成
                val data =
                    data?.getSerializableExtra("key_serializable_bean") as? ArrayList<*>
                if (!data.isNullOrEmpty()) {
                    // Pictures are split by customeFlag: the first 100, 101 and 103 entries give
                    // the black-and-white, colour and plain question URLs, and every 102 entry
                    // becomes an answer URL. A flag with no match gives null.
                    val questionBWUrl = data.firstOrNull { (it as PicPrintBean).customeFlag == 100 }?.let { (it as PicPrintBean).printUrl }
                    val questionColorUrl = data.firstOrNull { (it as PicPrintBean).customeFlag == 101 }?.let { (it as PicPrintBean).printUrl }
                    val questionUrl = data.firstOrNull { (it as PicPrintBean).customeFlag == 103 }?.let { (it as PicPrintBean).printUrl }
                    val answerUrls = data.filter { (it as PicPrintBean).customeFlag == 102 }.map { (it as PicPrintBean).printUrl }
                    inputVm.postEventMessage(
                        6,
                        value = questionBWUrl,
                        value2 = questionColorUrl,
                        values = answerUrls,
                        itemIndex = mDataBind.vpPager.currentItem, obj = questionUrl
                    )
                }else{
                    // A missing or empty result list posts nothing and only shows the upload error
                    // toast.
                    ToastHelper.getHelper().show(getString(R.string.base_upload_error), Gravity.CENTER, true)
                }
            }
        }
    }
}
