/*
 * Lists paper folders page by page, with pull-to-refresh and two filter tabs for subject and
 * grade. loadData connects the views and listeners, then makes one start-up request through the
 * vm. The screen then reacts to integer states from the vm's live data: state 3 builds the tabs
 * and loads page 1, state 6 shows the folders, and state 7 shows the empty view. A single page
 * counter is shared by refresh, load-more and filter picks. Opening a folder and getting an OK
 * result back triggers a refresh.
 */
package com.pelmebex.personal.activity.paper

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.base.bean.FilterSecondaryBean
import com.pelmebex.base.bean.UserFilter
import com.pelmebex.base.bean.getUserFilterByKey
import com.pelmebex.base.dialog.FilterSecondaryDialog
import com.pelmebex.base.vm.PaperApiVm
import com.pelmebex.beauty.container.ContainerLayout
import com.pelmebex.personal.R
import com.pelmebex.personal.databinding.PersonalActPaperListBinding
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
@Route(path = "/personal/PaperListAct")
class PaperListAct : Hilt_PaperListAct<PersonalActPaperListBinding>() {

    private val vm: PaperApiVm by viewModels()

    @Inject
    lateinit var filterWindow: FilterSecondaryDialog

    override fun setTopView(): View {
        return mDataBind.personalPlactActionBar.bind.baseTitleRoot
    }

    override fun setLayoutId(): Int {
        return R.layout.personal_act_paper_list
    }

    private val adapter by lazy { PaperListAdapter() }
    /**
     * Shows the base loading view, then replaces its text with the load-data message.
     */
    override fun showLoading() {
        super.showLoading()
        setLoadingText(R.string.base_show_dialog_load_data)
    }
    override fun loadData(savedInstanceState: Bundle?) {
        mDataBind.personalPlactRefresh.setRefreshHeader(ClassicsHeader(this))
        mDataBind.personalPlactRefresh.setRefreshFooter(ClassicsFooter(this))
        mDataBind.personalPlactRv.layoutManager = LinearLayoutManager(this)
        mDataBind.personalPlactRv.adapter = adapter
        // Pull-down reloads from page 1, and pull-up asks for the next page.
        mDataBind.personalPlactRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                reloadFirstPage()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadNextPage()
            }
        })

        // When a tab is selected, the window is filled with the options stored in filterHashMap
        // under that tab's key, or an empty list if there are none. Deselecting closes the window.
        // The isShowing check lets a tab switch refresh the options without opening the window
        // again.
        mDataBind.personalPlactTlFilter.onTabSelectedListener = { _, b, secondaryBean ->
            if (b) {
                val hashMap = vm.filterHashMap
                val list = hashMap[secondaryBean?.key] ?: emptyList<FilterSecondaryBean>()
                filterWindow.setFilterTypeList(list)
                if (!filterWindow.isShowing) {
                    filterWindow.showWithBottomTransparent(mDataBind.personalPlactTlFilter)
                }
            } else {
                if (filterWindow.isShowing) {
                    filterWindow.dismiss()
                }
            }
        }

        filterWindow.setOnFilterBeanSelectListener {
            // For the 全部 option, the tab shows the user filter's cname for that key when it is
            // non-empty, and otherwise the option text. Any pick then restarts the list from page
            // 1.
            if (it.type == "全部") {
                if (getUserFilterByKey(it.key)?.cname.isNullOrEmpty()) {
                    mDataBind.personalPlactTlFilter.updateTab(it.type)
                } else {
                    mDataBind.personalPlactTlFilter.updateTab(getUserFilterByKey(it.key)?.cname ?: it.type)
                }
            } else {
                mDataBind.personalPlactTlFilter.updateTab(it.type)
            }
            reloadFirstPage()
        }

        filterWindow.setOnDismissListener {
            // Runs on every dismissal and calls updateTab with no argument.
            mDataBind.personalPlactTlFilter.updateTab()
        }

        adapter.setOnItemClickListener {
            // Request code 301 is matched in onActivityResult, which refreshes the list when the
            // detail page returns OK.
            ARouter.getInstance().build("/ph/PaperInfoAct")
                .withString("key_order_sn", it.sn)
                .withString("key_title", it.name)
                .navigation(this, 301)

        }

        vm.getLiveData().observe(this) {
            when (it) {
                3 -> {
                    // Builds one tab entry for subject and then one for grade. Each entry is
                    // labelled with the type of its first selected option, or with an empty string
                    // when nothing is selected or the key is missing.
                    val filterSecondaryList = arrayListOf<FilterSecondaryBean>()
                    FilterSecondaryBean().apply {
                        val selectedSubjectList = vm.filterHashMap[UserFilter.SUBJECT.key] as ArrayList<FilterSecondaryBean>?
                        type = selectedSubjectList?.firstOrNull { it.isSelected }?.type ?: ""
                        key = UserFilter.SUBJECT.key
                        filterSecondaryList.add(this)
                    }

                    FilterSecondaryBean().apply {
                        val selectedSubjectList = vm.filterHashMap[UserFilter.GRADE.key] as ArrayList<FilterSecondaryBean>?
                        type = selectedSubjectList?.firstOrNull { it.isSelected }?.type ?: ""
                        key = UserFilter.GRADE.key
                        filterSecondaryList.add(this)
                    }
                    mDataBind.personalPlactTlFilter.data = filterSecondaryList

                    // Resets the shared counter so that later load-more requests continue from
                    // page 2.
                    page = 1
                    vm.loadPaperFolders(page)
                }

                6 -> {
                    hideLoading()
                    // Both finish calls run because the update may answer either a refresh or a
                    // load-more.
                    mDataBind.personalPlactRefresh.finishRefresh()
                    mDataBind.personalPlactRefresh.finishLoadMore()
                    if (vm.paperFolders.isEmpty())
                        mDataBind.personalPlactContainer.showEmpty()
                    else {
                        mDataBind.personalPlactContainer.showState(ContainerLayout.State.CONTENT)
                        // The adapter receives the vm's whole paperFolders list, not only the
                        // newest page.
                        adapter.setData(vm.paperFolders)
                    }
                }

                7 -> {
                    hideLoading()
                    mDataBind.personalPlactRefresh.finishRefresh()
                    mDataBind.personalPlactRefresh.finishLoadMore()
                    mDataBind.personalPlactContainer.showEmpty()
                }
            }
        }

        // The loading view stays up until state 6 or 7 arrives. getSubjectStage is the only
        // request made at start, and folders are loaded only once state 3 arrives.
        showLoading()
        vm.getSubjectStage()
    }

    /**
     * Starts at 1. loadNextPage raises it before requesting, so the first load-more asks for page
     * 2, and reloads, filter picks and state 3 set it back to 1.
     */
    private var page = 1
    private fun loadNextPage() {
        page++
        vm.loadPaperFolders(page)
    }

    private fun reloadFirstPage() {
        page = 1
        vm.loadPaperFolders(page)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than OK is ignored, whatever the request code.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 301) {
            mDataBind.personalPlactRefresh.autoRefresh()
        }
    }
}
