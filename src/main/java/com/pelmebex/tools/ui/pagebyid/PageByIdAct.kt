/*
 * Loads a page by the id passed in the launching intent and shows it as a vertical list of floors.
 * The view model fetches the page and reports through LiveData events, which `onPrintEvent` turns
 * into a title and adapter data. Setup order matters: the id is stored and the observer attached
 * before `getPageById` is called.
 */
package com.pelmebex.tools.ui.pagebyid

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.ui.adapter.FloorAdapter
import com.pelmebex.base.ui.floor.HomeAdapterItemClickHelper
import com.pelmebex.tools.R
import com.pelmebex.tools.databinding.ToolActActivePageBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
@Route(path = "/tools/PageByIdAct")
class PageByIdAct : Hilt_PageByIdAct<ToolActActivePageBinding>() {

    val pageByIdVm by viewModels<PageByIdVm>()
    private var adapter: FloorAdapter? = null

    @Inject
    lateinit var homeAdapterItemClickHelper :HomeAdapterItemClickHelper

    override fun setTopView(): View {
        return mDataBind.toolApactActionBar.baseTitleRoot
    }

    override fun setLayoutId(): Int {
        return R.layout.tool_act_active_page
    }

    override fun loadData(savedInstanceState: Bundle?) {
        mDataBind.toolApactActionBar.baseBack.setOnClickListener {
            finish()
        }

        // A missing or empty id closes the screen before any observer, adapter or request is set
        // up.
        pageByIdVm.mPageId = intent?.getStringExtra("resource_itemid")
        if (pageByIdVm.mPageId.isNullOrEmpty()) {
            finish()
            return
        }

        // Registered before the request starts, so the result event reaches `onPrintEvent`.
        pageByIdVm.mLivedata.observe(this) {
            onPrintEvent(it)
        }

        adapter = FloorAdapter().apply {
            mDataBind.recyclerView.adapter = this
        }
        mDataBind.recyclerView.layoutManager = LinearLayoutManager(this)


        // The helper gets the adapter first, since its click bindings follow.
        homeAdapterItemClickHelper.adapter = adapter
        homeAdapterItemClickHelper.bindChildItemClick(mContext)
        homeAdapterItemClickHelper.bindChildItemActionClick()
        homeAdapterItemClickHelper.showAddPlanDialog(mActivity, supportFragmentManager ,this)


        // This loading indicator is hidden by event -6 or 1112.
        showLoading()
        setLoadingText(R.string.base_loading_data)
        pageByIdVm.getPageById()
    }



    /**
     * 获取网络的回调
     */
    private fun onPrintEvent(bean: PrintEventBean?) {
        when (bean?.eventTag) {
            -6 -> {
                hideLoading()
                // Shows the error text only when the bean carries one.
                bean?.errorMsg?.let { tipSad(it, false) }
            }

            // 获取到由api传入的 页面信息
            1112 -> {
                hideLoading()
                // The title and list data come from the view model, not from the event bean.
                mDataBind.toolApactActionBar.baseTitle.text = pageByIdVm.title
                adapter?.setData(pageByIdVm.homeAdapterData)
            }



        }
    }




}
