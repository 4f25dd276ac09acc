/*
 * Lets the user draw question frames over photos of a paper, then clips each framed region into
 * its own PicPrintBean, which it sends on for saving to the mistake book or for printing. Photos
 * come from TakePaperVm, which loads them from the intent. If any photo lacks an editedBwPath, the
 * photos are uploaded through PhotoPrintVm and handed to PaperEraseVm, whose liveData codes report
 * erase results and auto-detected frames. MistakeVm holds the shared frame state: orgAutoFrames
 * keeps untouched copies of auto frames, and cacheFrames is the working list for every page, with
 * each frame's flag set to its photo's editedPath. A mistakeVm.liveData value of 1 recounts the
 * frames and relabels the save and print buttons.
 */
package com.pelmebex.photo.mistake_frame

import android.app.Activity
import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.base.dialog.LottieAnimationDialog
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.base.vm.PaperEraseVm
import com.pelmebex.base.work.batchDownloadAndSaveToLocal
import com.pelmebex.beauty.mistake_frame.ClipTipState
import com.pelmebex.beauty.mistake_frame.FrameState
import com.pelmebex.base.user.UserSession
import com.pelmebex.common.util.castList
import com.pelmebex.common.util.displayPath
import app.core.base.ext.isUrl
import app.core.base.ext.loadToFile
import com.growingio.android.sdk.collection.AbstractGrowingIO
import lib.shared.utils.image.BitmapLoader
import core.print.base.prefs.PreferenceUtil as SpHelper
import com.pelmebex.datasql.bean.PicPrintBean
import com.pelmebex.dialog.CommonAskDialog
import com.pelmebex.photo.R
import com.pelmebex.photo.databinding.ActMistakeFrameBinding
import com.pelmebex.photo.helper.MistakeFrameStore
import com.pelmebex.photo.helper.MistakeTabListener
import com.pelmebex.photo.mistake_frame.dialog.AutoFrameTipDialog
import com.pelmebex.photo.mistake_frame.vm.MistakeVm
import com.pelmebex.photo.take_paper.TakePaperVm
import com.pelmebex.photo.viewmodel.PhotoPrintVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * 智能擦除、智能成题框入口
 */
@Route(path = "/ph/MistakeFrameAct")
@AndroidEntryPoint
class MistakeFrameAct : Hilt_MistakeFrameAct<ActMistakeFrameBinding>() {
    /**
     * 自动生成边框对话框
     */
    private val autoFrameTipDialog: AutoFrameTipDialog by lazy { AutoFrameTipDialog() }

    /**
     * 自动生成边框介绍提示Vip付费对话框
     */
    private val autoFrameIntroduceDialog: LottieAnimationDialog by lazy {
        // Tapping the intro animation sends members to one route and everyone else to the member
        // center; the dialog itself is shown only to users who are not logged in.
        LottieAnimationDialog().apply {
            setLottieFileName("auto_frame_vip/data.json")
            setLottieImageAssetsFolder("auto_frame_vip/images/")
            setOnClickListener {
                if (UserSession.isMember()) {
                    ARouter.getInstance().build("/base/ShowJoinVipAct").navigation()
                } else {
                    ARouter.getInstance().build("/pay/MemberCenterAct")
                        .navigation()
                }
            }
        }
    }

    /**
     * 自动生成边框状态
     */
    private var autoFrame = false

    /**
     * 隐藏开通 VIP 提示气泡
     */
    fun hideOpenVipBubbleTip() {
        // Writes only when the flag is not already false, so repeated taps do not rewrite the
        // binding.
        if (mDataBind.showOpenVipBubbleTip != false) {
            mDataBind.showOpenVipBubbleTip = false
        }
    }

    /**
     * 隐藏批量框选提示气泡
     */
    fun hideFrameMultiBubbleTip() {
        if (mDataBind.showFrameMultiBubbleTip != false) {
            mDataBind.showFrameMultiBubbleTip = false
        }
    }

    private val paperVm by viewModels<TakePaperVm>()
    private val eraseVm by viewModels<PaperEraseVm>()
    private val uploadVm by viewModels<PhotoPrintVm>()
    private val mistakeVm by viewModels<MistakeVm>()

    /**
     * Tab 0 maps to the print edition and any other tab to the original edition; upload and page
     * refresh both pick their edition through this mapping.
     */
    private val editionByTab: TakePaperVm.Edition
        get() {
            return if (mDataBind.phMfactTab.currentTab == 0)
                TakePaperVm.Edition.KEY_PRINT_EDITION
            else
                TakePaperVm.Edition.KEY_ORIGINAL_EDITION
        }

    /**
     * Shown after clipped questions come back from the save flow, to report how many were added.
     */
    private val askDialog: CommonAskDialog by lazy {
        CommonAskDialog().apply {
            setContentLayout(R.layout.base_dialog_text_tip)
            isShowIcon = true
        }
    }
    /**
     * Retry dialog shared by the upload failure and the erase failure paths.
     */
    private val requestFailedDialog: CommonAskDialog by lazy {
        CommonAskDialog().apply {
            dialog?.setCanceledOnTouchOutside(false)
            setContentLayout(R.layout.base_dialog_text_tip)
            isShowIcon = true
        }
    }

    /**
     * Maps each photo to whether it already has an editedBwPath and collapses the results into a
     * set, so a set of exactly {true} means every photo is done. For example, [true, true] gives
     * {true}, and those results go straight to the erase view model. [true, false] gives {true,
     * false}, which takes the switchPage route instead. A null or empty photo list does nothing.
     */
    private fun prepareEditedPhotos() {
        val photos = paperVm.data
        if (!photos.isNullOrEmpty()) {
            val need2Clear = photos.map { !it.editedBwPath.isNullOrEmpty() }.toSet()
            //  所有图片都已有擦除结果时直接使用
            if (need2Clear.size == 1 && need2Clear.contains(true)) {
                eraseVm.autoFrameSend = false
                eraseVm.photoData = photos
            } else {
                switchPage()
            }
        }
    }

    /**
     * 切换题目
     */
    fun switchPage(flag: Boolean? = null) {
        // flag true moves to the next page and false to the previous one; null keeps the page and
        // only refreshes. With totalPage 3 and currentPage 2, a next request returns early and
        // nothing is refreshed.
        if (true == flag) {
            if (paperVm.currentPage >= paperVm.totalPage - 1) return
            paperVm.currentPage++
        } else if (false == flag) {
            if (paperVm.currentPage <= 0) return
            paperVm.currentPage--
        }
        // Arrow visibility uses the size of the data list, not totalPage. With 3 photos on page 0,
        // the prev arrow is hidden and the next arrow is shown.
        val dataSize = paperVm.data?.size ?: 0
        if (dataSize > 1) {
            mDataBind.showIndicator = true
            mDataBind.showPrevArrow = paperVm.currentPage != 0
            mDataBind.showNextArrow = paperVm.currentPage != dataSize - 1
        } else {
            mDataBind.showIndicator = false
            mDataBind.showNextArrow = false
            mDataBind.showPrevArrow = false
        }
        // The image and frames are redrawn only when applyEdition yields a result; a null result
        // leaves the view unchanged.
        if (null != paperVm.applyEdition(editionByTab)) {
            //  刷新图片与题框
            refreshMistakeFrameView()
        }
    }

    private fun refreshMistakeFrameView() {
        processMain {
            // With no current photo, the coroutine ends without touching the view.
            val photo = paperVm.currentData ?: return@processMain
            //  图片
            val path = photo.displayPath
            // Decoding runs on the IO dispatcher. A URL is first fetched to a local file through
            // Glide and then loaded; a local path is decoded directly.
            val bmp = withContext(Dispatchers.IO) {
                if (path.isUrl())
                    BitmapLoader.getDefault().load(GlideImageLoader.get().loadToFile(this@MistakeFrameAct, path).absolutePath)
                else
                    BitmapLoader.getDefault().decodeFile(path, 1)
            }
            mDataBind.phMfactFrameView.setImageBitmap(bmp)
            //  自动框 + 缓存框 + 手动框
            val frames = mistakeVm.cacheFrames.filter { it.flag == photo.editedPath }
            mDataBind.phMfactFrameView.addFrames(frames)
        }
    }

    /**
     * Puts the current photo into the frame view through Glide without adding any frames. It is
     * used at startup and after a manual edit returns.
     */
    private fun loadCurrentImage() {
        //  加载图片
        GlideImageLoader.get().load(
            this, paperVm.currentData?.displayPath, mDataBind.phMfactFrameView
        )
    }

    /**
     * The positive button retries the first stage that has not succeeded: upload when the photos
     * are not uploaded, otherwise erase by reconnecting the socket. When both have succeeded it
     * only dismisses. The negative button closes the dialog and the activity.
     */
    private fun showRequestFailedDialog() {
        requestFailedDialog.apply {
            setCancelable(false)
            setTitle(0)
            setPositiveStringId(R.string.base_retry)
            setNegativeStringId(R.string.base_back)
            // Replaces the text of the first child of the content layout when that child is a
            // TextView.
            setGetViewListener { view ->
                if (view is ViewGroup && view.childCount >= 1) {
                    val childView = view.getChildAt(0)
                    if (childView is TextView) {
                        childView.text = getString(R.string.ph_pic_upload_or_erase_error)
                    }
                }
            }
            setOnBottomClickListener {
                if (it) {
                    when {
                        !mistakeVm.uploadedPhotoSuccess -> {
                            uploadPhoto()
                        }
                        !mistakeVm.erasedSuccess -> {
                            showLoading()
                            setLoadingText(R.string.base_common_process_photo)
                            eraseVm.autoFrameSend = false
                            eraseVm.connectSocket()
                        }
                    }
                    dismiss()
                } else {
                    dismiss()
                    finish()
                }
            }
            show(supportFragmentManager, null)
        }

    }

    /**
     * applyEdition with true returns the photos to upload, or null, in which case no loading is
     * shown and nothing happens.
     */
    private fun uploadPhoto() {
        paperVm.applyEdition(editionByTab, true)?.let {
            showLoading()
            setLoadingText(R.string.base_common_process_photo)
            uploadVm.uploadPhotos(it) { list ->
                if (list != null) {
                    mistakeVm.uploadedPhotoSuccess = true
                    eraseVm.autoFrameSend = false
                    eraseVm.photoData = list as? ArrayList<PicPrintBean>
                } else {
                    mistakeVm.uploadedPhotoSuccess = false
                    hideLoading()
                    showRequestFailedDialog()
                }
            }
        }
    }

    /**
     * 按题框裁切图片，生成题目列表
     */
    private suspend fun clipBitmapToPicPrintBeans(): ArrayList<PicPrintBean> {
        // Collects each photo's black-and-white result path so it can be downloaded to local
        // files; any exception during the download leaves paths null and yields an empty list.
        val urls = paperVm.data?.map { it.editedBwPath } as? ArrayList<String?>
        val paths = withContext(Dispatchers.IO) {
            runCatching { urls?.let { batchDownloadAndSaveToLocal(it.filterNotNull()) } }.getOrNull()
        }
        val list = ArrayList<PicPrintBean>()
        if (paths == null) {
            return list
        }
        // Each index of paths must line up with the same index of data. Null URLs are removed
        // before the download, so if batchDownloadAndSaveToLocal returns one path per URL, a
        // single null among 3 photos gives 2 paths and this returns an empty list.
        if (paperVm.data == null || paths.size != paperVm.data!!.size) {
            return list
        }
        paths.forEachIndexed { index, path ->
            var pathDrawnOnRight = paperVm.data?.get(index)?.editedPath
            if (path.isNotEmpty() && !pathDrawnOnRight.isNullOrEmpty()) {
                // Stores the local file path back on the photo in place of the downloaded one.
                paperVm.data?.get(index)?.editedBwPath = path
                val bmpLeft = BitmapLoader.getDefault().decodeFile(path, 1)!!
                val bmpRight = BitmapLoader.getDefault().decodeFile(pathDrawnOnRight, 1)!!
                val rectLeft = RectF(0f, 0f, bmpLeft.width.toFloat(), bmpLeft.height.toFloat())
                val rectRight = RectF(0f, 0f, bmpRight.width.toFloat(), bmpRight.height.toFloat())
                // Uses only this photo's frames, leaving out those still in PRE_CHECK state.
                val frames = mistakeVm.cacheFrames.filter { it.flag == pathDrawnOnRight }
                    .filter { it.state != FrameState.PRE_CHECK }
                mistakeVm.clipFrames(bmpRight, rectRight, bmpLeft, rectLeft, frames)?.run {
                    list.addAll(this)
                }
            }
        }
        return list
    }

    /**
     * 自动识别边框开关
     */
    private fun updateAutoFrame(enable: Boolean) {
        // Keeps the activity flag, the view model flag and the toggle icon in step.
        autoFrame = enable
        mistakeVm.autoFrame = autoFrame
        mDataBind.phMfactAutoFrame.setImageResource(if (autoFrame) R.mipmap.ph_icon_auto_frame_open else R.mipmap.ph_icon_auto_frame_close)
    }

    fun actionAutoFrameBubbleTip(view: View) {
        hideOpenVipBubbleTip()
        // Resource 0 clears the bubble image.
        mDataBind.phMfactAutoFrameBubble.setImageResource(0)
    }

    fun actionCloseTips(view: View) {
        mDataBind.phMfactTips.visibility = View.GONE
        // Hides both the tips panel and the view that was tapped.
        view.visibility = View.GONE
    }

    fun actionFrameMultiBubbleTip(view: View) {
        hideFrameMultiBubbleTip()
    }

    override fun loadData(savedInstanceState: Bundle?) {
        // Connects the erase view model to the lifecycle and loads the intent data before the
        // binding receives paperVm and before any listener below can use it.
        eraseVm.connect(lifecycle)
        paperVm.loadFromIntent(intent)
        mDataBind.vm = paperVm

        mDataBind.phMfactFrameView.setNeedDrawTip(!MistakeFrameStore.isFirstUse)
        mDataBind.frameCount = 0
        mDataBind.showFrameMultiBubbleTip =
            !MistakeFrameStore.isFirstUse && !UserSession.isLoggedIn
        updateFrameCountButtons(0)
        // Auto framing starts on for logged-in users and off for everyone else.
        updateAutoFrame(UserSession.isLoggedIn)

        mDataBind.phMfactTab.setTabData(resources.getStringArray(R.array.ph_take_text_paper_tab_array), arrayOf())
        mDataBind.phMfactTab.setOnTabSelectListener(MistakeTabListener(this))

        // When not logged in, this only shows the intro dialog. Switching on with no stored auto
        // frames asks the erase side to send them; the result arrives as code 4099 or 4100.
        // Switching on with stored frames replaces the whole cache with fresh copies of
        // orgAutoFrames, which discards manual frames. Switching off drops only the frames in
        // PRE_CHECK state.
        mDataBind.phMfactAutoFrame.setOnClickListener {
            hideOpenVipBubbleTip()
            if (UserSession.isLoggedIn) {
                updateAutoFrame(!autoFrame)
                //  获取自动识别框
                if (autoFrame) {
                    if (mistakeVm.orgAutoFrames.isEmpty()) {
                        showLoading()
                        setLoadingText(R.string.ph_print_photo_doc_edit_act_edge)
                        eraseVm.autoFrameSend = true
                    } else {
                        if (mistakeVm.cacheFrames.isNotEmpty()) {
                            mistakeVm.cacheFrames.clear()
                        }
                        //  clone 自动生成的边框
                        mistakeVm.cacheFrames.addAll(mistakeVm.orgAutoFrames.map { it.copy() })
                        refreshMistakeFrameView()
                    }
                } else {
                    //  走移除自动生成边框流程
                    val frames = mistakeVm.cacheFrames
                        .filter { it.state != FrameState.PRE_CHECK } //  移除 PRE_CHECK 状态的框
                    mistakeVm.cacheFrames.clear()
                    mistakeVm.cacheFrames.addAll(frames)
                    refreshMistakeFrameView()
                }
            } else {
                //  弹出自动框介绍对话框
                autoFrameIntroduceDialog.show(supportFragmentManager, null)
            }
        }

        //  框体数量变化
        mDataBind.phMfactFrameView.setOnFrameCountChangedCallBack {
            // Posting 1 makes the mistakeVm observer recount the frames and update the buttons.
            mistakeVm.liveData.value = 1
        }

        //  CLIP_DELETE 时显示提示气泡，并刷新按钮
        mDataBind.phMfactFrameView.setOnClipTipStateCallBack {
            if (it == ClipTipState.CLIP_DELETE) {
                mDataBind.showOpenVipBubbleTip = true
                mDataBind.phMfactFrameMultiBubble.setImageResource(R.mipmap.ph_icon_frame_multi_bubble_tip_continue)
                mDataBind.showFrameMultiBubbleTip = true
            }
            mistakeVm.liveData.value = 1
        }

        // Keeps cacheFrames in step with the view; contains and remove rely on the frame type's
        // equality.
        mDataBind.phMfactFrameView.setOnFrameWatcher { isAdd, frames ->
            frames.forEach { frame ->
                val inList = mistakeVm.cacheFrames.contains(frame)
                when {
                    !isAdd && inList -> {
                        mistakeVm.cacheFrames.remove(frame)
                        //  重新分配序号，序号不小于当前删除的，则减1
                        val thisSort = frame.sort
                        mistakeVm.cacheFrames.filter { it.state != FrameState.PRE_CHECK }
                            .forEach {
                                if (it.sort >= thisSort) {
                                    --it.sort
                                }
                            }
                    }
                    isAdd && !inList -> {
                        // A new frame is tagged with the current page's editedPath so later
                        // filters can find it. It gets the next sort only when it is not in
                        // PRE_CHECK state and has no sort yet (0).
                        frame.flag = paperVm.currentData?.editedPath
                        if (frame.state != FrameState.PRE_CHECK && frame.sort == 0) {
                            frame.sort = mistakeVm.newSort
                        }
                        mistakeVm.cacheFrames.add(frame)
                    }
                    isAdd && inList -> {
                        //  补充序号
                        if (frame.state != FrameState.PRE_CHECK && frame.sort == 0) {
                            frame.sort = mistakeVm.newSort
                        }
                    }
                }
            }
        }

        mDataBind.phMfactAddFrame.setOnClickListener {
            hideFrameMultiBubbleTip()
            // Adds a frame on the current page; the frame watcher above then puts it into the
            // cache.
            mDataBind.phMfactFrameView.addFrame()
        }

        //  手动编辑
        mDataBind.phMfactManualEdit.setOnClickListener {
            // Sends the original-edition photos, each with color set to 1, to the edit screen at
            // the current page; the result returns under request code 105. An empty list returns
            // without navigating.
            paperVm.applyEdition(
                TakePaperVm.Edition.KEY_ORIGINAL_EDITION, true
            )
                ?.castList<PicPrintBean>(PicPrintBean::class.java)
                ?.onEach { it.color = 1 }
                ?.run {
                    if (isNullOrEmpty()) return@setOnClickListener
                    ARouter.getInstance().build("/home/Photo2DocEditAct")
                        .withParcelableArrayList("key_list", this)
                        .withBoolean("save_db", false)
                        .withInt("position", paperVm.currentPage)
                        .withBoolean("config_mode", false)
                        .navigation(this@MistakeFrameAct, 105)
                }
        }

        //  保存到错题本
        mDataBind.phMfactSave.setOnClickListener {
            // Save and print share the same steps. Frames are clipped into beans, every bean gets
            // the first photo's sourceClonePath and printUrl, and the beans are ordered by
            // customeFlag. Save waits for a result under request code 307, while print navigates
            // with the print listener flag set and expects no result.
            showLoading()
            setLoadingText(R.string.ph_mistake_frame_save_loading)
            processMain {
                //  裁切
                val list = clipBitmapToPicPrintBeans()
                list.forEach {
                    it.sourceClonePath = paperVm.data?.firstOrNull()?.sourceClonePath ?: ""
                    it.printUrl = paperVm.data?.firstOrNull()?.printUrl ?: ""
                }
                list.sortWith(Comparator { o1, o2 ->
                    compareValues(o1.customeFlag, o2.customeFlag)
                })
                hideLoading()
                ARouter.getInstance().build("/tools/ErrorBookFastOptTransAct")
                    .withParcelableArrayList("key_serializable_bean", list)
                    .withBoolean("key_is_print_listener", false)
                    .navigation(this@MistakeFrameAct, 307)
            }
        }

        //  去打印
        mDataBind.phMfactPrint.setOnClickListener {
            showLoading()
            setLoadingText(R.string.ph_mistake_frame_print_loading)
            processMain {
                //  裁切
                val list = clipBitmapToPicPrintBeans()
                list.forEach {
                    it.sourceClonePath = paperVm.data?.firstOrNull()?.sourceClonePath ?: ""
                    it.printUrl = paperVm.data?.firstOrNull()?.printUrl ?: ""
                }
                list.sortWith(Comparator { o1, o2 ->
                    compareValues(o1.customeFlag, o2.customeFlag)
                })
                hideLoading()
                ARouter.getInstance().build("/tools/ErrorBookFastOptTransAct")
                    .withParcelableArrayList("key_serializable_bean", list)
                    .withBoolean("key_is_print_listener", true)
                    .navigation()
            }
        }

        mDataBind.phMfactPrev.setOnClickListener {
            switchPage(false)
        }
        mDataBind.phMfactNext.setOnClickListener {
            switchPage(true)
        }

        // A paperVm.liveData value of 1 starts the upload.
        paperVm.liveData.observe(this) { value ->
            if (value == 1) {
                uploadPhoto()
            }
        }

        // Code 4097 marks the erase as done, loads the results into paperVm and redraws the page.
        // With auto framing on, it keeps the loading shown and requests auto frames. Code 4098
        // marks the erase as failed and offers a retry.
        eraseVm.liveData.observe(this) {
            when (it) {
                4097 -> {
                    mistakeVm.erasedSuccess = true
                    paperVm.setDataAndMarkColor(eraseVm.photoData)
                    switchPage()
                    if (autoFrame) {
                        showLoading()
                        setLoadingText(R.string.ph_mistake_frame_load_auto_frame)
                        eraseVm.autoFrameSend = true
                    } else {
                        hideLoading()
                    }
                }
                4098 -> {
                    mistakeVm.erasedSuccess = false
                    hideLoading()
                    showRequestFailedDialog()
                }
                // The earlier auto frames are cleared, and new entities are used only when their
                // count equals the photo count, so index i belongs to photo i. Each converted
                // frame is tagged with its photo's editedPath. A copy goes into orgAutoFrames and
                // the frame itself goes into cacheFrames, which is added to and not cleared.
                4099 -> {
                    hideLoading()
                    if (mistakeVm.orgAutoFrames.isNotEmpty()) {
                        mistakeVm.orgAutoFrames.clear()
                    }
                    (if (eraseVm.autoFrameEntities != null &&
                        eraseVm.autoFrameEntities!!.size == paperVm.data?.size
                    ) eraseVm.autoFrameEntities
                    else null)?.forEachIndexed { index, it ->

                        val list = it.convertToFrameDataList(resources).apply {
                            //  自动识别到的区域，标记所属图片
                            onEach { item ->
                                item.flag = paperVm.data?.get(index)?.editedPath
                            }
                        }
                        mistakeVm.orgAutoFrames.addAll(list.map { frame -> frame.copy() }) // 保存自动框副本
                        mistakeVm.cacheFrames.addAll(list) // 加入缓存框

                    }
                    // Redraws only when the current page has any frames.
                    if (mistakeVm.cacheFrames.filter { it.flag == paperVm.currentData?.editedPath }
                            .isNotEmpty()) {
                        refreshMistakeFrameView()
                    }
                }
                // When auto-frame detection fails, the toggle is switched off and a message is
                // shown.
                4100 -> {
                    hideLoading()
                    updateAutoFrame(false)
                    tip(getString(R.string.ph_auto_frame_identify_fail))
                }
            }
        }

        mistakeVm.liveData.observe(this) {
            when (it) {
                1 -> {
                    // The count leaves out frames in PRE_CHECK state, so a frame counts toward
                    // save and print once it is out of PRE_CHECK.
                    val frameCount = mistakeVm.cacheFrames
                        .filter { it.state != FrameState.PRE_CHECK }
                        .count()
                    mDataBind.frameCount = frameCount
                    updateFrameCountButtons(frameCount)
                }
            }
        }

        // When MistakeFrameStore.isFirstUse is false, the tip dialog shows for logged-in users and
        // the store flag is set to true. When it is true, a logged-in user's per-user preference
        // decides and defaults to true; anyone else gets no dialog.
        val autoFrameDialog: Boolean
        if (!MistakeFrameStore.isFirstUse) {
            autoFrameDialog = UserSession.isLoggedIn
            MistakeFrameStore.showAutoFrameDialog = true
        } else {
            if (UserSession.isLoggedIn) {
                autoFrameDialog = SpHelper.getBooleanOrElseTrue("auto_frame_dialog_${UserSession.userSn}")
            } else {
                autoFrameDialog = false
            }
        }
        // When the dialog is shown, preparing photos waits until it is dismissed, so upload and
        // erase start only after the user closes it. A positive click sets the store flag to
        // false.
        if (autoFrameDialog) {
            autoFrameTipDialog.show(supportFragmentManager, null)
            autoFrameTipDialog.onClickListener = {
                if (it) {
                    MistakeFrameStore.showAutoFrameDialog = false
                }
            }
            autoFrameTipDialog.onDismissListener = {
                prepareEditedPhotos()
            }
        } else {
            prepareEditedPhotos()
        }

        // Shows the raw current photo right away, before any erase result arrives.
        loadCurrentImage()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than OK is ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            105 -> {
                // An empty result from the edit screen records an analytics event and closes the
                // activity.
                val photoDatas = data?.getParcelableArrayListExtra<PicPrintBean>("key_list")
                if (photoDatas.isNullOrEmpty()) {
                    AbstractGrowingIO.getInstance().track("capture_wrong_question")
                    finish()
                    return
                }
                // 更新题目总数
                paperVm.totalPage = photoDatas.size
                if (paperVm.totalPage <= paperVm.currentPage) {
                    paperVm.currentPage = 0
                }
                val realSaveCount = photoDatas.count { it.isEditSave }
                // Only when at least one photo was saved by the edit screen is the data replaced
                // and every frame, auto frame and success flag reset.
                if (realSaveCount > 0) {
                    //  批量编辑后，赋初值
                    paperVm.data = photoDatas
                    paperVm.resetData()

                    //  更新图片，此时需要清空缓存框
                    mDataBind.phMfactFrameView.clear()
                    mistakeVm.orgAutoFrames.clear()
                    mistakeVm.cacheFrames.clear()
                    mistakeVm.erasedSuccess = false
                    mistakeVm.uploadedPhotoSuccess = false
                    if (mDataBind.phMfactTab.currentTab == 1) {
                        paperVm.applyEdition(TakePaperVm.Edition.KEY_PRINT_EDITION)
                    } else {
                        loadCurrentImage()
                    }
                    switchPage()
                }

            }
            307 -> {
                //  录题完成
                val totalCount = data?.getIntExtra("page_count", -1) ?: -1
                if (totalCount != -1) {
                    askDialog.setCancelable(false)
                    askDialog.setTitle(R.string.ph_add_scucess)
                    askDialog.setPositiveStringId(R.string.ph_go_2_error_book)
                    askDialog.setNegativeStringId(R.string.ph_capture_continue)
                    askDialog.setGetViewListener {
                        if (it is ViewGroup && it.childCount >= 1) {
                            val childView = it.getChildAt(0)
                            if (childView is TextView) {
                                childView.text =
                                    askDialog.getString(R.string.ph_add_scucess_tip, totalCount)
                            }
                        }
                    }
                    askDialog.setOnBottomClickListener {
                        askDialog.dismiss()
                        if (it) {
                            ARouter.getInstance().build("/tools/ErrorBookHomeAct").navigation()
                            finish()
                        } else {
                            AbstractGrowingIO.getInstance().track("capture_wrong_question")
                            finish()
                        }
                    }
                    askDialog.show(supportFragmentManager, null)
                } else {
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, so the store records that the screen has been used.
        MistakeFrameStore.usedMistakeFrame = true
    }

    override fun setLayoutId() = R.layout.ph_act_mistake_frame

    override fun setTopView(): View {
        return mDataBind.phMfactTitlebar.bind.baseTitleRoot
    }

    /**
     * A count above 0 puts the count into both button labels and uses the active colors. A count
     * of 0 shows the plain labels in gray.
     */
    private fun updateFrameCountButtons(frameCount: Int) {
        if (frameCount > 0) {
            mDataBind.phMfactPrint.text = String.format(
                Locale.getDefault(),
                getString(R.string.ph_mistake_frame_print_format),
                frameCount
            )
            mDataBind.phMfactPrint.setSolidColor(ContextCompat.getColor(this, R.color.base_yellow_ffc))
            mDataBind.phMfactPrint.setTextColor(ContextCompat.getColor(this, R.color.base_dark_36))
            mDataBind.phMfactSave.text = String.format(
                Locale.getDefault(),
                getString(R.string.ph_mistake_frame_save_format),
                frameCount
            )
            mDataBind.phMfactSave.setStroke(1f, ContextCompat.getColor(this, R.color.base_orange_ff94))
            mDataBind.phMfactSave.setTextColor(ContextCompat.getColor(this, R.color.base_orange_ff94))
        } else {
            mDataBind.phMfactPrint.text = getString(R.string.ph_mistake_frame_print)
            mDataBind.phMfactPrint.setSolidColor(ContextCompat.getColor(this, R.color.base_gray_e8))
            mDataBind.phMfactPrint.setTextColor(ContextCompat.getColor(this, R.color.base_gray_98))
            mDataBind.phMfactSave.text = getString(R.string.ph_mistake_frame_save)
            mDataBind.phMfactSave.setStroke(1f, ContextCompat.getColor(this, R.color.base_gray_98))
            mDataBind.phMfactSave.setTextColor(ContextCompat.getColor(this, R.color.base_gray_98))
        }
    }

}
