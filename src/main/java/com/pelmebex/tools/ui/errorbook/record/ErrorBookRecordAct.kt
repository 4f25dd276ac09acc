/*
 * Shows the user's error-book records in a paged list, filtered by subject tabs, and lets the user
 * delete a record after confirming. Tabs come from the view model's getTabBeans. Selecting a tab
 * stores its subject id in the view model and requests page 1, and scrolling to the end requests
 * the next page. Results come back through the single LiveData observed in onChanged, which acts
 * on the event tag: -6 for errors, 220 for a loaded page and 222 for a finished delete, which
 * reloads from page 1. The activity keeps no paging state; page and subject live in the view
 * model.
 */
package com.pelmebex.tools.ui.errorbook.record

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.dialog.CommonAskBottomDialog
import com.pelmebex.beauty.container.ContainerLayout
import com.pelmebex.tools.R
import com.pelmebex.tools.databinding.ToolActErrorBookRecordBinding
import com.pelmebex.tools.model.ErrorBookRecord
import com.pelmebex.tools.model.SubjectBean
import com.scwang.smart.refresh.footer.ClassicsFooter

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint
@Route(path = "/tools/ErrorBookRecordAct")
class ErrorBookRecordAct : Hilt_ErrorBookRecordAct<ToolActErrorBookRecordBinding>(), Observer<PrintEventBean> {

    private val errorBookRecordVm: ErrorBookRecordVm by viewModels()

    /**
     * Created in loadData and null before that, so every use goes through a safe call.
     */
    private var adapter: ErrorRecordAdapter? = null

    /**
     * One dialog instance is injected and reused for every delete prompt, so showDeleteTipeDialog
     * sets its listeners again each time it runs.
     */
    @Inject
    lateinit var deleteTipDialog: CommonAskBottomDialog

    override fun setLayoutId(): Int {
        return R.layout.tool_act_error_book_record
    }

    override fun loadData(savedInstanceState: Bundle?) {
        mDataBind.tpActebrActionBar.baseTitleText.text = getString(R.string.tool_error_create_record)
        mDataBind.tpActebrActionBar.baseTitleBack.setOnClickListener { onBackPressed() }
        // Index 0 is the "all subjects" entry, so it starts bold with its indicator shown,
        // matching the selection that addTab makes below.
        for ((i, any) in errorBookRecordVm.getTabBeans().withIndex()) {
            val bean= any as  SubjectBean
            val newTab = mDataBind.tpActebrSubject.newTab()
            newTab.setCustomView(R.layout.base_view_custom_tab_item)
            val textInner = newTab.customView?.findViewById<AppCompatTextView>(R.id.tv_text)
            textInner?.text = bean.subjectName
            val indicatorInner = newTab.customView?.findViewById<AppCompatImageView>(R.id.iv_indicator)
            if (i == 0) {
                setTabTextState(textInner, indicatorInner, Typeface.BOLD)
            } else {
                setTabTextState(textInner, indicatorInner, Typeface.NORMAL)
            }
            // Only the first tab added is marked selected, because tabCount is still 0 then. The
            // selection listener is attached later, so this first selection starts no load.
            mDataBind.tpActebrSubject.addTab(newTab, mDataBind.tpActebrSubject.tabCount == 0)
        }
        adapter = ErrorRecordAdapter().apply {
            this.setShowDelBtn(true)
        }
        mDataBind.tpActebrRecycler.layoutManager = LinearLayoutManager(this)
        mDataBind.tpActebrRecycler.adapter = adapter
        // Pull-to-refresh is off; the layout is used only for its load-more footer, which drives
        // the next-page requests.
        mDataBind.tpActebrRefresh.setEnableRefresh(false)
        mDataBind.tpActebrRefresh.setEnableLoadMore(true)
        mDataBind.tpActebrRefresh.setRefreshFooter(ClassicsFooter(mContext))
        errorBookRecordVm.mErrorBookRecordLive.observe(this, this)
        mDataBind.tpActebrSubject.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab?> {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val textInner = tab?.customView?.findViewById<AppCompatTextView>(R.id.tv_text)
                val indicatorInner = tab?.customView?.findViewById<AppCompatImageView>(R.id.iv_indicator)
                setTabTextState(textInner, indicatorInner, Typeface.BOLD)
                val currentPosition = tab?.position
                // The tab list is rebuilt on every selection, and the bounds check below guards
                // against a position past its end.
                val tabs = errorBookRecordVm.getTabBeans()
                if (currentPosition != null && tabs.isNotEmpty() && tabs.size > currentPosition) {
                    val subjectBean = tabs[currentPosition]
                    val newSubjectId =
                        if (currentPosition == 0) {
                            null
                        } else {
                            subjectBean.id
                        }
                    // Selecting the filter that is already active skips the request. This includes
                    // tab 0 at start, while subjectId is still null.
                    if (newSubjectId == errorBookRecordVm.subjectId) {
                        return
                    }
                    errorBookRecordVm.subjectId = newSubjectId
                    showLoading()
                    // Clearing the no-more-data flag turns load-more back on, since the previous
                    // subject's last page may have turned it off.
                    mDataBind.tpActebrRefresh.setNoMoreData(false)
                    setLoadingText(R.string.base_loading_data)
                    errorBookRecordVm.getFirstPageRecords()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val textInner = tab?.customView?.findViewById<AppCompatTextView>(R.id.tv_text)
                val indicatorInner = tab?.customView?.findViewById<AppCompatImageView>(R.id.iv_indicator)
                setTabTextState(textInner, indicatorInner, Typeface.NORMAL)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        adapter?.setDeleteClick { bean ->
            showDeleteTipeDialog(bean)
        }
        mDataBind.tpActebrRefresh.setOnLoadMoreListener {
            errorBookRecordVm.getNextPageRecords()
        }
        showLoading()
        setLoadingText(R.string.base_loading_data)
        errorBookRecordVm.getFirstPageRecords()
    }


    override fun setTopView(): View {
        return mDataBind.tpActebrActionBar.baseTitleRoot
    }

    /**
     * Typeface.NORMAL gives 15sp text with the indicator hidden; any other style, such as BOLD,
     * gives 18sp with it visible. Size and indicator change only when the indicator view was
     * found, while the typeface is set whenever the text view exists.
     */
    fun setTabTextState(textInner: AppCompatTextView?, indicatorInner: AppCompatImageView?, tf: Int) {
        textInner?.typeface = Typeface.defaultFromStyle(tf)
        if (indicatorInner != null) {
            if (tf == Typeface.NORMAL) {
                textInner?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                indicatorInner.visibility = View.INVISIBLE
            } else {
                textInner?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                indicatorInner.visibility = View.VISIBLE
            }
        }

    }

    override fun onChanged(bean: PrintEventBean) {
        when (bean?.eventTag) {
            // error message
            -6 -> {
                hideLoading()
                tipSad(bean.errorMsg)
            }
            // a page of records was loaded
            220 -> {
                hideLoading()
                // itemIndex carries the requested page number, and a value above 1 means
                // load-more. For example, page 2 appends its records to those already shown.
                if (bean.itemIndex > 1) {
                    mDataBind.tpActebrRefresh.finishLoadMore()
                    // errorBookRecords holds only the page just loaded, so an empty page 2 or
                    // later marks the end of the list.
                    if (errorBookRecordVm.errorBookRecords.isNullOrEmpty()) {
                        mDataBind.tpActebrRefresh.setNoMoreData(true)
                    }
                    errorBookRecordVm.errorBookRecords?.let {
                        adapter?.data?.addAll(
                            it
                        )
                        adapter?.notifyDataSetChanged()
                    }
                } else {
                    // Page 1 replaces the adapter contents, and an empty result switches the
                    // container to its empty state.
                    adapter?.setData(errorBookRecordVm.errorBookRecords)
                    if (errorBookRecordVm.errorBookRecords.isNullOrEmpty()) {
                        mDataBind.tpActebrContainer.showEmpty()
                    } else {
                        mDataBind.tpActebrContainer.showState(ContainerLayout.State.CONTENT)
                    }
                }
            }
            // reload from the first page
            222 -> {
                // Sent after a successful delete; the list is reloaded from page 1 rather than
                // having the row removed locally.
                showLoading()
                mDataBind.tpActebrRefresh.setNoMoreData(false)
                setLoadingText(R.string.base_loading_data)
                errorBookRecordVm.getFirstPageRecords()
            }
        }

    }

    /**
     * Confirming shows loading and starts the delete, and the view model's later 222 or -6 event
     * ends the loading state. Either button dismisses the dialog.
     */
    private fun showDeleteTipeDialog(bean: ErrorBookRecord) {
        deleteTipDialog.setContentText(R.string.tool_delete_record_tip)
        deleteTipDialog.setPositiveText(R.string.base_sure)
        deleteTipDialog.setNegativeText(R.string.base_cancle)
        deleteTipDialog.setShowTag(false)
        deleteTipDialog.setOnActionClickListener {
            if (it) {
                showLoading()
                errorBookRecordVm.deleteErrorBookRecord(bean.id)
            }
            deleteTipDialog.dismiss()
        }
        deleteTipDialog.setOnDismissCallBack {
            deleteTipDialog.dismiss()
        }
        deleteTipDialog.show(this.supportFragmentManager, null)
    }
}
