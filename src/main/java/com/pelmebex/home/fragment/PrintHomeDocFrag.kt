/*
 * Builds the document-printing home screen: a pager of document sources, a banner, a list of page
 * floors and a button that opens the document print list. Each source entry first checks docCount,
 * which checkDocExist fills from a database count of the current user's documents, and once ten
 * are stored it shows a dialog instead of opening. Two shared view models push PrintEventBean
 * events into onChanged, which drives the loading overlay and the navigation after files arrive,
 * while mPrintHomeLive carries page data into onPrintEvent. The receiver flag ties
 * openWechatDocument, the file-arrival events and onDetach together so that the receiver is
 * registered once and released once.
 */
package com.pelmebex.home.fragment

import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.room.Room
import com.alibaba.android.arouter.launcher.ARouter
import com.common.router.ext.NavUtils
import com.velbedex.print.type.PageNameEnum
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.pelmebex.base.base.AbstractAppFileFragmentX
import com.pelmebex.base.base.BaseActivity
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.check.DocAuthChecker
import com.pelmebex.base.config.BannerConfig
import com.pelmebex.base.config.FeatureConfig
import com.pelmebex.base.config.UserConfig
import com.pelmebex.base.ui.adapter.FloorAdapter
import com.pelmebex.base.ui.floor.HomeAdapterItemClickHelper
import com.pelmebex.base.vm.PhotoSelectVm
import com.pelmebex.common.log.Logger2
import com.pelmebex.datasql.AppDataBase
import com.pelmebex.dialog.CommonAskDialog
import com.pelmebex.home.R
import com.pelmebex.home.adapter.DocVpAdapter
import com.pelmebex.home.databinding.HomeFragPrintDocBinding
import com.velbedex.home.viewmodel.DocAppsVm
import com.pelmebex.home.viewmodel.HomeVm
import com.pelmebex.home.viewmodel.WxFilesVm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PrintHomeDocFrag : AbstractAppFileFragmentX<HomeFragPrintDocBinding>(), Observer<Any> {
    /**
     * Stays 0 until checkDocExist finishes, so limit checks made before the count returns treat
     * the list as empty.
     */
    private var docCount: Int = 0
    /**
     * All four view models are scoped to the activity, so their state and LiveData are shared with
     * other fragments of the same activity.
     */
    private val docAppsVmLazy:DocAppsVm by activityViewModels()
    private val wxFilesVmLazy:WxFilesVm by activityViewModels()
    private val homeVmLazy:HomeVm by activityViewModels()
    private val photoSelectVmLazy:PhotoSelectVm by activityViewModels()

    /**
     * Guards against registering twice, and lets unregisterWxReceiver skip the call when nothing
     * is registered.
     */
    private var wxReceiverRegistered = false
    val mPrintHomeLive = MutableLiveData<PrintEventBean>()
    var vpAdapter: DocVpAdapter? = null
    private var adapter: FloorAdapter? = null
    var adapterItemClickHelper = HomeAdapterItemClickHelper()

    /**
     * The dialog is built on first use and then reused for every refusal; choosing the positive
     * button opens the print list, where stored documents can be handled.
     */
    private val docExistDialogLazy = lazy {
        CommonAskDialog().apply {
            setContentLayout(R.layout.base_dialog_text_tip)
            setPositiveStringId(R.string.bd_common_go_process)
            setNegativeStringId(R.string.base_cancle)
            setGetViewListener { view ->
                view?.findViewById<TextView>(R.id.base_tipdialog_content)?.setText(R.string.bd_common_go_process_hint)
            }
            setOnBottomClickListener { isYes ->
                dismiss()
                if (isYes) {
                    NavUtils.navigate("/app/DocPrintListAct")
                }
            }
        }
    }

    /**
     * Passed to handleActivityResult and run by it, so it opens the same guide as the authorised
     * branch of openQqDocument, after the picker returns.
     */
    private val processResult: () -> Unit = {
        docAppsVmLazy.openDocGuide(
            mContext,
            getString(R.string.base_doclibact_qq_file),
            "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv",
            "/app/DocGuideQqAct",
            docCount
        )
    }

    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult to be
     * called before the fragment is created; the code 11 goes to the base class handler together
     * with processResult.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        handleActivityResult(processResult, 11, it)
    }

    companion object {
        fun getInstance(): PrintHomeDocFrag {
            return PrintHomeDocFrag()
        }

        @JvmStatic
        fun openDocPrintList(view: View?) {
            NavUtils.navigateView(view, "/app/DocPrintListAct")
        }

    }

    override fun initView() {
        // Exposes the fragment to the binding, so the layout can refer to its members.
        mDatabind.frag = this
        mDatabind.bannerView.setBannerKey(BannerConfig.getBannerKey4Doc())

        vpAdapter = DocVpAdapter()
        vpAdapter?.setData(homeVmLazy.docVpBeans)
        mDatabind.docVp.adapter = vpAdapter
        mDatabind.vpIndicator.setupWith(mDatabind.docVp)
        // Runs the count as soon as the view is set up, so the list button and the limit reflect
        // stored documents.
        runSuspend {
            checkDocExist()
        }

        // Both streams feed the single onChanged, which tells events apart only by eventTag; all
        // three observers follow the fragment's own lifecycle.
        docAppsVmLazy.docHomeLiveData.observe(this, this)
        wxFilesVmLazy.wxFileLiveData.observe(this, this)
        mPrintHomeLive.observe(this, Observer { onPrintEvent(it) })

        vpAdapter?.setItemClick {
            // Pager entries map to sources by number 1 to 8; any other value does nothing. Entries
            // 1, 2, 6 and 7 run the limit check inside their own methods.
            when (it.toInt()) {
                1 -> openLocalDocument()

                2 -> openQqDocument()

                3 -> {
                    if (isDocLimitReached()) return@setItemClick
                    AbstractGrowingIO.getInstance().track("GIO_EVENT_TENCENT_DOCUMENT")
                    ARouter.getInstance().build("/doc/TencentAuthAct")
                        .withBoolean("key_show_dlg_content", false)
                        .navigation()
                }

                4 -> {
                    if (isDocLimitReached()) return@setItemClick
                    AbstractGrowingIO.getInstance().track("GIO_EVENT_BAIDU_NET_DISK")
                    ARouter.getInstance().build("/doc/BaiduAuthAct")
                        .navigation()
                }

                5 -> {
                    if (isDocLimitReached()) return@setItemClick
                    AbstractGrowingIO.getInstance().track("GIO_EVENT_WPS_DOCUMENT")
                    ARouter.getInstance().build("/app/DocGuideWpsAct")
                        .navigation()
                }

                6 -> openDingTalkDocument()

                7 -> openQqMail()

                8 -> {
                    if (isDocLimitReached()) return@setItemClick
                    AbstractGrowingIO.getInstance().track("GIO_EVENT_KING_DOCUMENT")
                    ARouter.getInstance().build("/doc/WpsAuthAct")
                        .navigation()
                }
            }
        }

        adapter = FloorAdapter()
        mDatabind.floorRv.layoutManager = LinearLayoutManager(mContext)
        mDatabind.floorRv.adapter = adapter
        // The helper receives the floor adapter before its click bindings are set up, so the
        // handlers it installs have a list to act on.
        adapterItemClickHelper.apply {
            this.adapter = this@PrintHomeDocFrag.adapter
            bindItemActionClick(mContext)
            bindChildItemClick(mContext)
            bindChildItemActionClick()
        }
        mDatabind.bannerView.setBannerKey(BannerConfig.getBannerKey4Doc())
        // Page results arrive later through mPrintHomeLive and are handled in onPrintEvent.
        homeVmLazy.requestPrintHomePage(PageNameEnum.DOC, mPrintHomeLive, null)

        mDatabind.docListBtn.setOnClickListener {
            openDocPrintList(it)
        }
    }

    private fun onPrintEvent(bean: PrintEventBean?) {
        // A null bean matches no branch and is ignored. Tag 410 means printHomePageInfos holds
        // fresh data; tag -6 shows errorMsg.
        when (bean?.eventTag) {
            410 -> {
                adapter?.setData(homeVmLazy.printHomePageInfos)
            }

            -6 -> {
                showErrorDialog(bean!!.errorMsg, false)
            }
        }
    }

    // 打开QQ邮件
    fun openQqMail() {
        if (isDocLimitReached()) return
        AbstractGrowingIO.getInstance().track("GIO_EVENT_QQ_MAIL")
        docAppsVmLazy.openDocGuide(
            mContext,
            getString(R.string.base_doclibact_email_file),
            "Download/QQMail",
            "/app/DocGuideEmailAct",
            docCount
        )
    }

    private fun openLocalDocument() {
        if (isDocLimitReached()) return
        AbstractGrowingIO.getInstance().track("GIO_EVENT_LOCAL_DOCUMENT")
        docAppsVmLazy.openLocalDoc(mActivity)
    }

    fun openQqDocument() {
        if (isDocLimitReached()) return
        AbstractGrowingIO.getInstance().track("GIO_EVENT_QQ_DOCUMENT")
        // The tracking event is still sent when mActivity is null, but nothing opens. Without
        // authorisation, the picker starts only after requireAuth reports success, and its result
        // comes back through resultLauncher.
        mActivity?.let { activity ->
            val isAuthorized = DocAuthChecker.isAuthorized(activity)

            if (!isAuthorized) {
                docAppsVmLazy.requireAuth(activity.supportFragmentManager) { auth ->
                    launchDocPicker(activity, auth)
                }
            } else {
                docAppsVmLazy.openDocGuide(
                    activity,
                    getString(R.string.base_doclibact_qq_file),
                    "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv",
                    "/app/DocGuideQqAct",
                    docCount
                )
            }
        }
    }

    private fun launchDocPicker(it: BaseActivity, auth: Boolean) {
        // A refused authorisation ends the flow silently.
        if (auth) {
            docAppsVmLazy.pickDocument(it, resultLauncher)
        }
    }

    // 打开微信的文档
    fun openWechatDocument() {
        if (isDocLimitReached()) return
        AbstractGrowingIO.getInstance().track("GIO_EVENT_WECHAT_DOC_PRINT")
        // The receiver is registered once per registration cycle; the flag is cleared again by
        // unregisterWxReceiver.
        if (!wxReceiverRegistered) {
            wxFilesVmLazy.registerReceiver()
            wxReceiverRegistered = true
        }
        wxFilesVmLazy.loadWxFiles(chooseNum)
    }

    /**
     * Remaining slots under the limit of ten, for example 3 stored documents allow choosing 7 more
     * files.
     */
    private val chooseNum
        get() = 10 - docCount

    private fun unregisterWxReceiver() {
        // Unregisters officeArrayReceiver directly through LocalBroadcastManager, so this code
        // depends on the view model having registered that same receiver instance there.
        if (wxReceiverRegistered) {
            mContext?.let {
                LocalBroadcastManager.getInstance(it)
                    .unregisterReceiver(wxFilesVmLazy.officeArrayReceiver)
            }
            wxReceiverRegistered = false
        }
    }

    override fun onDetach() {
        // Releases the receiver when the fragment leaves its activity, in case no arrival event
        // has already done so.
        unregisterWxReceiver()
        super.onDetach()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the document view model first; only request code 1010 is also
        // handled here, as a photo selection loaded with the "a4_append" type.
        docAppsVmLazy.handleActivityResult(mActivity, requestCode, resultCode, data)
        Logger2.log("PrintHomeCopyScanFrag onActivityResult requestCode=$requestCode")
        if (1010 == requestCode) {
            showLoading()
            setLoadingText(R.string.base_loading_photo)
            photoSelectVmLazy.loadPhotos("a4_append", data, consumer = ::onPhotosSelected)
        }
    }

    private fun onPhotosSelected(list: ArrayList<Parcelable>?) {
        // Loading is hidden before the empty check, so a null or empty selection still clears the
        // overlay.
        hideLoading()
        if (list.isNullOrEmpty()) {
            return
        }
        Logger2.log("PrintHomeCopyScanFrag data=$list")
        ARouter.getInstance().build("/scan/ImageListAct")
            .withParcelableArrayList("capture_result", list)
            .withString(
                "key_capture_type",
                "a4_append"
            )
            .navigation()
    }

    override fun onChanged(data: Any?) {
        // A value that is not a PrintEventBean would throw here; null matches no branch.
        val eventBusBean = data as PrintEventBean?
        when (eventBusBean?.eventTag) {
            // Tags 2 and -5 show the overlay with the bean's value as its text; tags 1 and -6 only
            // hide it.
            2 -> {
                showLoading()
                setLoadingText(eventBusBean!!.value)
            }

            1 -> {
                hideLoading()
            }

            -5 -> {
                showLoading()
                setLoadingText(eventBusBean!!.value)
            }

            -6 -> {
                hideLoading()
            }

            // Tags 321 and 320 mean files have arrived: the receiver is released first, then 321
            // opens the print list and 320 previews the single document held in
            // singleDocPrintBean.
            321 -> {
                unregisterWxReceiver()
                hideLoading()
                ARouter.getInstance().build("/app/DocPrintListAct")
                    .withString("key_doc_feature", FeatureConfig.getFeatureKey4DocA4())
                    .navigation()
            }

            320 -> {
                unregisterWxReceiver()
                hideLoading()
                ARouter.getInstance().build("/app/SingleDocPreviewAct")
                    .withParcelable("key_doc_print_bean", wxFilesVmLazy.singleDocPrintBean)
                    .withString("key_doc_feature", FeatureConfig.getFeatureKey4DocA4())
                    .navigation()
            }

            // Tag 324 hides the overlay and shows a toast with the download-failure message.
            324 -> {
                hideLoading()
                val msg = getString(R.string.home_common_down_fail)
                showToast(msg)
            }

            // Tag 23 hides the overlay and hands the same code 23 to openDocAction.
            23 -> {
                hideLoading()
                docAppsVmLazy.openDocAction(mActivity?.supportFragmentManager, 23)
            }
        }
    }

    /**
     * Lets the base class ask for a recount, for example after documents change, which again
     * updates the list button and docCount.
     */
    override fun refreshDocExist() {
        runSuspend {
            checkDocExist()
        }
    }

    private suspend fun checkDocExist() {
        // A detached fragment has no context, so the count is skipped and docCount keeps its old
        // value.
        val context = context ?: return
        val total = withContext(Dispatchers.IO) {
            // The database singleton is created lazily with a double-checked lock on the class, so
            // concurrent callers build it only once.
            var database = AppDataBase.instance
            if (database == null) {
                synchronized(AppDataBase::class.java) {
                    if (AppDataBase.instance == null) AppDataBase.instance = Room.databaseBuilder(
                        context.applicationContext,
                        AppDataBase::class.java,
                        "xbxxhz"
                    ).allowMainThreadQueries()
                        .addMigrations(
                            AppDataBase.FirstMigration(),
                            AppDataBase.SecondMigration(),
                            AppDataBase.ThirdMigration()
                        )
                        .build()
                }
                database = AppDataBase.instance
            }
            // Counts only the current user's documents; if the database or its dao is missing, the
            // count is 0.
            database?.docDao()?.countDocs(UserConfig.getUserSn()) ?: 0L
        }
        Logger2.log("PrintHomeDocFrag count = $total")
        // These run back on the caller's context after the IO work. The button appears only when
        // at least one document exists, for example a total of 0 hides it.
        mDatabind.docListBtn.isVisible = total > 0
        docCount = total.toInt()
    }

    // 打开钉钉的文档
    fun openDingTalkDocument() {
        if (isDocLimitReached()) return
        AbstractGrowingIO.getInstance().track("GIO_EVENT_DING_TALK_DOCUMENT")
        docAppsVmLazy.openDocGuide(
            mContext,
            getString(R.string.base_doclibact_ding_file),
            "DingTalk",
            "/app/DocGuideDingAct",
            docCount
        )
    }

    private fun isDocLimitReached(): Boolean {
        // Ten or more stored documents counts as reached; for example, with docCount at 10 the
        // dialog is shown and the caller returns without opening anything.
        val limitReached = docCount >= 10
        if (limitReached) {
            val dialog = docExistDialogLazy
            dialog.value.show(childFragmentManager, null)
        }
        return limitReached
    }

}
