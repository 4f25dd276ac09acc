/*
 * Shows one paper folder's pages in a swipeable gallery and lets the user append photos, delete a
 * page or the whole folder, export, print, and edit the folder's name, subject and stage. loadData
 * wires every view, then observes integer status codes from PaperApiVm and finally starts the
 * first folder load. Code 8 fills the gallery from viewModel.paperFolderInfo. Deleting, appending
 * and editing all change that same shared folder object in place before saveEditedPaperFolder
 * sends it to the server as a SaveFolderMutation. Codes 9 and 16 set resultOk, which makes the
 * back action return RESULT_OK.
 */
package com.pelmebex.photo.take_paper

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.apollographql.apollo.rx2.Rx2Apollo
import com.pelmebex.base.bus.EventBus
import com.app.base.rx.SaveFolderSubscriber
import com.pelmebex.base.user.UserSession
import com.pelmebex.banner.adapter.PaperBannerAdapter
import com.pelmebex.network.ApiClient
import com.app.photo.binding.PaperInfoBinding
import com.app.photo.listener.PaperPageListener
import com.pelmebex.base.base.BaseActivity
import com.pelmebex.base.bean.Paper
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.bean.ProvinceBean
import com.pelmebex.base.dialog.GradeSubjectPickerDialog
import com.pelmebex.base.vm.PaperApiVm
import com.pelmebex.base.work.batchDownloadPicPrintBeanAndSaveToLocal
import com.pelmebex.datasql.bean.PicPrintBean
import com.pelmebex.dialog.CommonAskDialog
import com.pelmebex.photo.R
import com.pelmebex.photo.widget.BottomOperateView
import support.rx.RxUtils as RxHelper
import com.server.graphql.SaveFolderMutation
import com.server.graphql.input.PaperItem
import com.server.graphql.input.SaveFolderParams
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * 试卷信息
 */
@AndroidEntryPoint
@Route(path = "/ph/PaperInfoAct")
class PaperInfoAct : Hilt_PaperInfoAct<PaperInfoBinding>() {


    /**
     * Holds the folder state (orderSn, paperFolderInfo, picPrintList) and publishes numeric status
     * codes on liveData, which the observer in loadData dispatches.
     */
    private val viewModel: PaperApiVm by viewModels()

    /**
     * Becomes true once code 9 or 16 arrives. From then on onBackPressed sets RESULT_OK and
     * finishes instead of using the default back handling.
     */
    private var resultOk = false

    /**
     * 编辑试卷信息
     */
    @Inject
    lateinit var dialog: InputTestPaperNameDialog

    /**
     * 学程段选择
     */
    @Inject
    lateinit var picker: GradeSubjectPickerDialog

    /**
     * Built on first access. It receives the page list already sorted by position in the code 8
     * branch.
     */
    private val bannerAdapter by lazy {
        PaperBannerAdapter(false)
    }

    override fun setLayoutId(): Int {
        return R.layout.ph_act_paper_info
    }

    override fun loadData(savedInstanceState: Bundle?) {
        // The order number from the launching intent is stored before loadPaperFolderInfo is
        // called at the end of this method.
        viewModel.orderSn = intent.getStringExtra("key_order_sn")
        mDataBind.phPiactActionBar.setTitle(intent.getStringExtra("key_title"))
        // The gallery starts at item 0 and does not loop, so currentItem is a direct index into
        // the position-sorted page list, which the delete branch relies on.
        mDataBind.bannerGallery.setStartPosition(0)
        //不循环
        mDataBind.bannerGallery
            .isAutoLoop(false)
        mDataBind.bannerGallery
            .setBannerGalleryEffect(20, 1, 0.9f)
        mDataBind.bannerGallery.setAdapter(bannerAdapter, false)

        /** 底部操作栏 */
        mDataBind.bottomOperate.setBtnPrintSetting(UserSession.featureSettings?.print_paper)
        mDataBind.bottomOperate.setBtnText(
            getString(R.string.base_print_now)
        )
        // The array order of these three items defines the click positions 0 (append), 1 (delete)
        // and 2 (export) handled below.
        mDataBind.bottomOperate
            .setData(
                arrayOf(
                    BottomOperateView.OperateItem(R.mipmap.ph_icon_append),
                    BottomOperateView.OperateItem(R.mipmap.ph_icon_del_with_text),
                    BottomOperateView.OperateItem(R.mipmap.ph_icon_export),
                )
            )



        dialog.setUpdate(true)

        // Tapping the rightmost action only requests subject/stage data. The edit dialog opens
        // later, when code 3 arrives.
        mDataBind.phPiactActionBar.rightmostActionView
            ?.setOnClickListener {
                viewModel.loadSubjectStage()
            }

        //页码
        mDataBind.bannerGallery
            .addOnPageChangeListener(PaperPageListener(this))

        mDataBind.bottomOperate
            .setOnChildItemClickListener { _, position, _ ->
                if (position == 0) {//追加拍照
                    // Opens the camera bridge in paper-append mode with request code 300. Appended
                    // pictures reach this screen through the "event_paper_folder_append" bus event
                    // observed below.
                    ARouter.getInstance()
                        .build("/camera/CameraBridgeAct")
                        .withString("key_camera_bridge", "camera_hulk")
                        .withString("key_capture_type", "capture_paper")
                        .withBoolean("capture_add", false)

                        .withBoolean("key_is_append", true)
                        .navigation(this@PaperInfoAct, 300)

                } else if (position == 1) {//删除
                    // The listener is set again on every tap of the reused dialog. If there is no
                    // folder, no pages, or only one page, the whole folder is deleted; otherwise
                    // only the visible page is flagged and the folder is saved.
                    tipDialog.setOnBottomClickListener { value ->
                        if (value) {
                            val info = viewModel.paperFolderInfo
                            if (info != null) {
                                val papers = info.papers
                                if (!papers.isNullOrEmpty()) {
                                    if (papers.size <= 1) {
                                        viewModel.deletePaperFolder()
                                    } else if (papers.size > 1) {
                                        // sortedBy returns a new list holding the same Paper
                                        // objects, so this flag changes the page inside
                                        // info.papers. For pages at positions 1, 2, 3 with the
                                        // gallery on item 1, the page at position 2 is flagged.
                                        papers.sortedBy { item -> item.position }[mDataBind.bannerGallery.currentItem].destroy =
                                            true
                                        saveEditedPaperFolder()
                                    }
                                }else{
                                    viewModel.deletePaperFolder()
                                }

                            }else{
                                viewModel.deletePaperFolder()
                            }
                        }
                        // The dialog closes after either answer.
                        tipDialog.dismiss()
                    }
                    tipDialog.show(supportFragmentManager, null)
                } else if (position == 2) {//导出
                    // Hands the view model's picPrintList to the export screen, tagged as a paper
                    // capture.
                    ARouter.getInstance()
                        .build("/ph/ExportTransAct")
                        .withParcelableArrayList("photo_list", viewModel.picPrintList)
                        .withString("key_capture_type", "capture_paper")
                        .navigation()



                }

            }


        /** 打印 */
        mDataBind.bottomOperate
            .setOnButtonClickListener {
                // The loading overlay stays up while the print pictures are downloaded and saved
                // locally. If the result is not an ArrayList, the cast yields null and null is
                // passed as the bean.
                processMain {
                    showLoading()
                    setLoadingText(R.string.base_common_process_photo)
                    val souce = viewModel.picPrintList
                    val newList =
                        batchDownloadPicPrintBeanAndSaveToLocal(this@PaperInfoAct, souce) as? ArrayList<*>
                    hideLoading()
                    ARouter.getInstance()
                        .build("/ph/Photo2PdfAct")
                        .withSerializable("key_serializable_bean", newList)
                        .navigation()

                }
            }

        viewModel.liveData.observe(this) {
            when (it) {
                // Code 8 means the folder details arrived: refresh the gallery, the page counter,
                // the edit dialog's preset values and the title.
                8 -> {//试卷详情


                    hideLoading()
                    viewModel.paperFolderInfo?.let { data ->
                        val list = data.papers
                        if (list != null) {
                            /** 是否展示页码 */
                            mDataBind.pageIndexText.visibility =
                                if (list.isNotEmpty()) View.VISIBLE else View.INVISIBLE

                            // Sorting by position keeps gallery order in line with the index used
                            // when deleting.
                            bannerAdapter.setData(list.sortedBy { item -> item.position })

                            /** 显示首页数据 */
                            mDataBind.bannerGallery.setCurrentItem(0)

                            // The counter restarts at 1 of N because the gallery was just moved to
                            // item 0. For 3 pages it reads "1/3".
                            mDataBind.pageIndexText.text = "1/${list.size}"
                        }

                        // Preloads the edit dialog with the saved subject, stage and name, so an
                        // untouched confirm resends the current values.
                        dialog.subject = ProvinceBean(
                            data.subjectName,
                            data.subjectSn,
                            true,
                            null
                        )
                        dialog.stage = ProvinceBean(
                            data.stageName,
                            data.stageSn,
                            true,
                            null
                        )
                        dialog.pageName = data.name
                        mDataBind.phPiactActionBar.setTitle(data.name)

                    }
                }
                // Code 9 reloads the folder so the gallery reflects the save, and closes the edit
                // dialog if it is still showing.
                9 -> {//更新完成
                    resultOk = true
                    /** 更新页面 重新加载数据 */
                    viewModel.loadPaperFolderInfo()
                    dialog.dialog?.apply {
                        if (isShowing){
                            dialog.dismiss()
                        }
                    }

                }
                3 -> {//学科学段数据
                    hideLoading()
                    // Picker data and the dialog callbacks are wired only while the picker has no
                    // data. Later code 3 events just show the dialog again.
                    if (picker.data.isNullOrEmpty()) {
                        picker.data = viewModel.subjectStageData
                        picker.onConfirmCallBack = { subject, stage ->
                            dialog.updateSelection(subject, stage)
                        }
                        dialog.onPickerClickListener = {
                            picker.show(supportFragmentManager, "GradeSubjectPickerDialog")
                        }
                        dialog.onClickListener = { isPositive ->
                            if (isPositive) {
                                // On confirm, the dialog's values are copied into the shared
                                // folder before saving. The dialog stays open until code 9 closes
                                // it.
                                viewModel.paperFolderInfo?.apply {
                                    name = dialog.getPaperName()
                                    subjectName = dialog.subject?.name
                                    subjectSn = dialog.subject?.id
                                    stageName = dialog.stage?.name
                                    stageSn = dialog.stage?.id
                                }

                                saveEditedPaperFolder()

                            } else {
                                dialog.dismiss()
                            }
                        }
                    }
                    dialog.show(supportFragmentManager, "InputTestPaperNameDialog")
                }
                // Code 16 marks success and leaves the screen through onBackPressed, so the caller
                // receives RESULT_OK.
                16 -> {//提交完成
                    hideLoading()
                    resultOk = true
                    onBackPressed()
                }
                2 -> {//错误信息
                    hideLoading()
                    // An empty failure message shows no toast; the loading overlay is hidden
                    // either way.
                    if (viewModel.failMsg.isNotEmpty()) {
                        tip(viewModel.failMsg)
                    }
                }
                1 -> {//加载中
                    showLoading()
                    setLoadingText(R.string.base_collection_commit)

                }
                else -> {

                }
            }
        }

        /** event bus */
        EventBus.getDefault().with("event_paper_folder_append", PrintEventBean::class.java)
            .observe(this) { bean ->
                /** 追加图片 */
                viewModel.paperFolderInfo?.let { info ->
                    val addPic = bean.picDataList
                    val papers = info.papers
                    // Append numbering continues after the current page count. With 3 pages, new
                    // pictures get positions 4, 5, 6. With none, numbering starts at 1, giving
                    // 1, 2, ...
                    //原有图片为空时，追加页码从1开始
                    val initNumber = (papers?.size ?: 0) + 1
                    // Each appended item is cast to PicPrintBean, and any other type throws here.
                    // New pages use the edited black-and-white path and carry no id. When
                    // info.papers is null, nothing is added but the folder is still saved.
                    addPic?.forEachIndexed { index, data ->
                        val pic: PicPrintBean = data as PicPrintBean
                        val target = info.papers
                        if (target != null) {
                            val item = Paper()
                            item.nameUrl = pic.editedBwPath
                            item.position = index + initNumber
                            target.add(item)
                        }
                    }
                    /** 同步迁出 */
                    saveEditedPaperFolder()
                }
            }


        // The first load starts only after the observers above are registered, so its status codes
        // are handled.
        showLoading()
        viewModel.loadPaperFolderInfo()
    }

    /**
     * Does nothing when no folder is loaded. Every page is sent, including pages flagged destroy,
     * so a deletion reaches the server as a flag rather than as a missing entry.
     */
    fun saveEditedPaperFolder() {
        val vm = viewModel
        vm.paperFolderInfo?.let { folder ->
            vm.prepareSave()
            val list = ArrayList<PaperItem>()
            folder.papers?.forEach { paper ->
                val id = paper.id
                list.add(
                    PaperItem.builder()
                        .nameUrl(paper.nameUrl)
                        .id(id?.toInt())
                        .position(paper.position)
                        .destroy(paper.destroy)
                        .build()
                )
            }
            // A missing sn or name is sent as an empty string, while subject and stage serial
            // numbers may be null.
            val params = SaveFolderParams.builder()
                .sn(folder.sn ?: "")
                .name(folder.name ?: "")
                .subjectSn(folder.subjectSn)
                .stageSn(folder.stageSn)
                .papers(list)
                .build()
            val mutation = SaveFolderMutation.builder()
                .input(params)
                .build()
            // The mutation runs through the shared API client and RxHelper schedulers. Its mapped
            // response goes to SaveFolderSubscriber, and the subscription is kept in
            // vm.observerLog.
            vm.observerLog = RxHelper.applySchedulers(
                RxHelper.bindClient(
                    ApiClient.getClient(),
                    Rx2Apollo.from(vm.apolloApi.mutate(mutation))
                ).map { PaperApiVm.mapSaveResponse(it) }
            ).subscribeWith(SaveFolderSubscriber(vm))
        }
    }


    /**
     * Returns RESULT_OK only after a successful save or submit; otherwise back behaves as usual.
     */
    override fun onBackPressed() {
        if (resultOk) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun setTopView(): View {
        return mDataBind.phPiactActionBar.bind.baseTitleRoot
    }

    private fun applyDeleteTipText(view: View?) {
        // Writes the delete warning into the common tip layout's content view. A null view or a
        // missing TextView is ignored.
        val contentTextView = view?.findViewById<TextView?>(R.id.base_tipdialog_content)
        contentTextView?.setText(R.string.base_photo_delete_tips)
    }

    /**
     * Created on first delete tap and then reused. The view callback fills in the delete warning
     * text.
     */
    private val tipDialog by lazy {
        val dialog = CommonAskDialog()
        dialog.contentLayout = R.layout.base_dialog_text_tip
        dialog.positiveStringId = R.string.base_ok
        dialog.negativeStringId = R.string.base_cancle
        dialog.isShowIcon = true
        dialog.setGetViewListener { view ->
            applyDeleteTipText(view)
        }
        dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the append event channel so that later append events are no longer delivered
        // once this screen is destroyed.
        EventBus.getDefault().remove("event_paper_folder_append")
    }


}
