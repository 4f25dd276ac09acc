/*
 * Mistake-book home screen: it shows subject groups in a paged view with fold and expand controls,
 * a list of records, a banner and two capture shortcuts. Data is fetched through ErrorBookVm in
 * onResume and onNewIntent, and the result comes back through one LiveData observer set up in
 * loadData. That observer fills the pager and the record list. The binding flags isFold and
 * isUnFold are shared by the observer and the two toggle handlers, and they decide whether the
 * folded or the full subject list is shown.
 */
package com.pelmebex.tools.ui.errorbook

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.pelmebex.base.bean.NPSKeyEnum
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.base.vm.NPSVm
import com.pelmebex.base.vm.StageVm
import com.pelmebex.dialog.NPSDialog
import com.pelmebex.tools.R
import com.pelmebex.tools.model.SubjectBean
import dagger.hilt.android.AndroidEntryPoint
import com.youth.banner.adapter.BannerAdapter
import lib.core.base.config.BannerUtils
import com.pelmebex.base.util.AppUtils
import lib.core.tools.databinding.ToolErrorBookHomeBinding
import com.pelmebex.tools.ui.errorbook.ErrorBookDictionary
import lib.core.tools.ui.errorbook.VpAdapter
import com.pelmebex.tools.ui.errorbook.record.ErrorRecordAdapter
import core.print.common.util.RouteNavigator

//错题本首页
@AndroidEntryPoint
@Route(path = "/tools/ErrorBookHomeAct")
class ErrorBookHomeAct : Hilt_ErrorBookHomeAct<ToolErrorBookHomeBinding>() {

    private val mErrorBookVm: ErrorBookVm by viewModels()
    private val stageVm: StageVm by viewModels()
    private val npsVm: NPSVm by viewModels()

    var vpAdapter: VpAdapter? = null
    var bannerAdapter: BannerAdapter<*, *>? = null
    var errorRecordAdapter: ErrorRecordAdapter? = null

    /**
     * Created lazily, so it is only built the first time the NPS check answers true. It uses the
     * same key that is passed to checkShowNps.
     */
    private val npsDialog: NPSDialog by lazy {
        NPSDialog().apply {
            keyEnum = NPSKeyEnum.KEY_MISTAKE_BOOK
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.tool_act_error_book_home
    }

    override fun setTopView(): View {
        val homeBinding = mDataBind
        return homeBinding.toolEbhactActionBar.baseTitleRoot
    }

    /**
     * Sets up views, the observer and the initial fold flags but does not fetch; the fetch in
     * onResume comes later in the lifecycle, so the observer is already registered when the first
     * result arrives.
     */
    override fun loadData(savedInstanceState: Bundle?) {
        val homeBinding = mDataBind
        homeBinding.toolEbhactActionBar.baseTitleText.text = getString(R.string.tool_error_book)
        homeBinding.toolEbhactActionBar.baseTitleBack.setOnClickListener { onBackPressed() }

        GlideImageLoader.get().loadImage(
            this, "https://static.example/app/image/tool/tool_icon_capture_mistakes.gif",
            homeBinding.toolEbhactCaptureMistakes
        )

        // Tag 180 is success and -6 is failure; any other tag, or a null event, is ignored.
        mErrorBookVm.mErrorBookLive.observe(this) { printEventBean: PrintEventBean? ->
            //获取错题本信息回调
            when (printEventBean?.eventTag) {
                180 -> {
                    hideLoading()
                    val subjectBeans = mErrorBookVm.subjectBeans
                    // Counts entries across all inner lists, with null lists counting as 0. For
                    // example, groups of 2 and 1 give 3, so no folding and the full list is shown,
                    // while 2 and 2 give 4 and folding applies.
                    var size = 0
                    if (subjectBeans != null) {
                        for (subjectBean in subjectBeans) {
                            size += subjectBean?.size ?: 0
                        }
                    }
                    if (size <= 3) {
                        mDataBind.isFold = false
                        mDataBind.isUnFold = false
                        refreshFoldState()
                    } else {
                        // With more than three entries the current flag picks the list: folded
                        // state shows foldSubjectBeans, expanded state shows the full list.
                        if (mDataBind.isFold == true) {
                            setupViewPager(mErrorBookVm.foldSubjectBeans)
                        } else {
                            refreshFoldState()
                        }
                    }
                    // Rebinds the indicator because setupViewPager has just replaced the adapter.
                    homeBinding.toolEbhactIndicator.bindViewPager(homeBinding.toolEbhactViewPager)
                    errorRecordAdapter?.setData(mErrorBookVm.recordBeans)
                    //错题总数达到 11 道才检查是否弹出 NPS
                    var mistakeNum = 0
                    // The threshold sums the counts held in the ErrorBookDictionary singleton, not
                    // the view model's lists; 10 stops here and 11 goes on.
                    for (subjectBean in ErrorBookDictionary.instance.subjectBeans) {
                        mistakeNum += subjectBean.mistakeNum
                    }
                    if (mistakeNum < 11) {
                        // Leaves only this observer callback, after the pager and records are
                        // already updated.
                        return@observe
                    }
                    npsVm.checkShowNps(NPSKeyEnum.KEY_MISTAKE_BOOK) { aBoolean ->
                        showNpsDialog(
                            aBoolean
                        )
                    }
                }
                -6 -> {
                    hideLoading()
                    tipSad(printEventBean.errorMsg)
                }
                else -> {
                }
            }
        }
        homeBinding.toolEbhactExpand.setOnClickListener { onFoldClick(it) }//展开
        homeBinding.toolEbhactCollapse.setOnClickListener { onUnFoldClick(it) }//收起
        homeBinding.toolEbhactRecord.setOnClickListener { onRecordClick(it) }//错题记录
        homeBinding.toolEbhactCaptureMistakes.setOnClickListener { onCaptureWrongQuestionClick(it) }//拍错题
        homeBinding.toolEbhactCapturePaper.setOnClickListener { onCapturePaperClick(it) }//拍卷子

        errorRecordAdapter = ErrorRecordAdapter()
        homeBinding.toolEbhactRecordList.layoutManager = LinearLayoutManager(this)
        homeBinding.toolEbhactRecordList.adapter = errorRecordAdapter
        // Starts folded, so the first successful load with more than three entries shows the
        // folded list.
        homeBinding.isFold = true
        homeBinding.isUnFold = false

        // The listener ignores every callback, so only the loading itself is triggered here.
        stageVm.loadStages(StageLoadListener())
        homeBinding.toolEbhactBanner.setBannerKey(BannerUtils.getBannerKey4ErrorBookHome());
    }

    class StageLoadListener : StageVm.StageView {
        override fun onStagesLoaded(isSuccess: Boolean, anchor: String?) {}
        override fun onStageSaved(isSuccess: Boolean, tips: String?) {}
        override fun onLocationRefreshed() {}
    }

    /**
     * Reloads when the activity is brought back with a new intent; the observer hides the loading
     * view when the result arrives.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        showLoading()
        setLoadingText(R.string.base_loading_data)
        mErrorBookVm.getErrorHomeInfo() //获取错题本信息
    }

    //弹npsDialog
    private fun showNpsDialog(aBoolean: Boolean) {
        if (aBoolean) {
            npsDialog.show(supportFragmentManager, null)
        }
    }

    private fun refreshFoldState() {
        setupViewPager(mErrorBookVm.subjectBeans)
    }

    /**
     * Builds a fresh adapter each time, and keeps the page index read before the swap so the user
     * stays on the same page.
     */
    private fun setupViewPager(subjectBeans: List<List<SubjectBean?>>?) {
        val homeBinding = mDataBind
        val currentItem = homeBinding.toolEbhactViewPager.currentItem
        vpAdapter = VpAdapter()
        vpAdapter?.setData(subjectBeans)
        homeBinding.toolEbhactViewPager.adapter = vpAdapter
        homeBinding.toolEbhactViewPager.currentItem = currentItem
        // INVISIBLE rather than GONE keeps the indicator's space when there are zero or one pages.
        if ((vpAdapter?.data?.size ?: 0) <= 1) {
            homeBinding.toolEbhactIndicator.visibility = View.INVISIBLE
        } else {
            homeBinding.toolEbhactIndicator.visibility = View.VISIBLE
        }
    }

    /**
     * Refetches every time the screen becomes visible, so counts changed on other screens show up
     * on return.
     */
    override fun onResume() {
        super.onResume()
        showLoading()
        setLoadingText(R.string.base_loading_data)
        mErrorBookVm.getErrorHomeInfo() //获取错题本信息
    }

    /******************************** 事件响应 ********************************************/

    //收起 - 展开
    private fun onFoldClick(view: View) {
        val homeBinding = mDataBind
        // Both flags flip whatever their state, and null counts as false; from the initial
        // true/false this gives false/true and shows the full list.
        homeBinding.isFold = !(homeBinding.isFold ?: false)
        homeBinding.isUnFold = !(homeBinding.isUnFold ?: false)
        refreshFoldState()
    }

    private fun onUnFoldClick(view: View) {
        val homeBinding = mDataBind
        homeBinding.isFold = !(homeBinding.isFold ?: false)
        homeBinding.isUnFold = !(homeBinding.isUnFold ?: false)
        // Same flip as onFoldClick, but it always shows the folded list.
        setupViewPager(mErrorBookVm.foldSubjectBeans)
    }

    //错题记录
    private fun onRecordClick(view: View) {
        RouteNavigator.navigate(view.context, RouteNavigator.parse("/tools/ErrorBookRecordAct"))
    }

    //拍错题
    private fun onCaptureWrongQuestionClick(view: View) {
        // The string passed selects the capture mode; the paper button passes a different one.
        AppUtils.startCapture("capture_wrong_question");
    }

    //拍卷子
    private fun onCapturePaperClick(view: View) {
        AppUtils.startCapture("capture_paper");
    }
}
