/*
 * Shows a document library with three tabs, all, QQ and WeChat, each backed by a fragment that is
 * created on first use and afterwards only hidden or shown in one container.
 * `DocSelectManager.mDocSelected` is the shared selection, read both when printing starts and when
 * a tag-1 event arrives. Tapping print shows loading under the "doclibs_observer" key, then runs
 * `SelectedDocsOnSubscribe` on an IO thread and hands the results to `SelectedDocsObserver` on the
 * main thread. `PrintEventObserver` listens on that same key and turns tagged events into loading,
 * navigation and button-state changes.
 */
package com.pelmebex.appfile.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import io.reactivex.Observable
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.pelmebex.appfile.R
import com.pelmebex.appfile.databinding.AppActDoclibsBinding
import com.pelmebex.appfile.fragment.DocAllFrag
import com.pelmebex.appfile.fragment.DocQQFrag
import com.pelmebex.appfile.fragment.DocWeChatFrag
import com.pelmebex.appfile.manager.DocSelectManager
import com.pelmebex.appfile.task.SelectedDocsObserver
import com.pelmebex.appfile.task.SelectedDocsOnSubscribe
import com.pelmebex.appfile.viewmodel.DocLibsListVm
import com.pelmebex.base.base.BaseFragmentX
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.bus.EventBus
import com.pelmebex.base.common.Common
import com.pelmebex.base.listener.PostcardTouchListener
import com.pelmebex.common.thread.ThreadUtil
import app.base.rx.RxSchedulers
import dagger.hilt.android.AndroidEntryPoint

/**
 * 文档库
 *
 */
@Route(path = "/app/DocLibsAct")
@AndroidEntryPoint
class DocLibsAct : Hilt_DocLibsAct<AppActDoclibsBinding>(), View.OnClickListener {

    /**
     * Assigned in `loadData`. Because it is `lateinit`, calling `loadViewModels` before `loadData`
     * throws.
     */
    lateinit var mViewModel: DocLibsListVm

    /**
     * Whichever tab fragment is visible; `switchTab` hides it before showing the next one.
     */
    private var currentFragment: BaseFragmentX<*>? = null

    /**
     * Each of these three fields stays null until its tab is first opened, then is reused, so a
     * tab keeps its fragment across switches.
     */
    private var allFrag: DocAllFrag? = null

    private var qqFrag: DocQQFrag? = null

    private var weChatFrag: DocWeChatFrag? = null

    /**
     * Starts at -1 so the first `switchTab(0)` call passes the same-tab check.
     */
    private var currentTab: Int = -1

    @SuppressLint("ClickableViewAccessibility")
    override fun loadData(savedInstanceState: Bundle?) {
        mViewModel = ViewModelProvider(this)[DocLibsListVm::class.java]

        mDataBind.includeTitle.titleText.setText(R.string.home_doclibact_title)
        mDataBind.includeTitle.titleBack.setOnClickListener(this)
        // Touching the title's right view navigates straight to the print list route.
        mDataBind.includeTitle.titleRight.setOnTouchListener(PrintListNavigator())

        // The print button starts off; only a tag-1 event recomputes it from the selection.
        mDataBind.printable = false

        // The view argument is unused, so null works here to open the all tab first.
        selectTabAll(null)

        // Bound to this activity's lifecycle; `onDestroy` removes the key.
        EventBus.getDefault()
            .with("doclibs_observer", PrintEventBean::class.java)
            .observe(this, PrintEventObserver())

        mDataBind.homeDoclibactPrint.setOnTouchListener(object : PostcardTouchListener() {
            override fun getRoutePath(view: View?): String {
                return RECORD_PRINTLIST_ACT
            }

            override fun onLinkClick(view: View?, postcard: Postcard) {
                val docSelected = DocSelectManager.mDocSelected
                // Loading is shown under the same key `PrintEventObserver` listens on, so later
                // events on that key can hide it.
                mViewModel.showLoadingDialog("doclibs_observer", "", true)
                // The resulting observer is stored in `observerLog` on the view model.
                mViewModel.observerLog = Observable.create(SelectedDocsOnSubscribe(mViewModel, docSelected))
                    .compose(RxSchedulers.ioToMain())
                    .subscribeWith(SelectedDocsObserver(mViewModel, postcard))
            }
        })

        // 延迟刷新 full 状态
        ThreadUtil.handler.postDelayed(object : Runnable {
            override fun run() {
                mDataBind.full = mViewModel.isOverLimit()
            }
        }, 100L)

    }

    override fun setLayoutId(): Int = R.layout.app_act_doclibs

    override fun initResource(): Byte = 1

    override fun loadViewModels(): ArrayList<out BaseViewModel> =
        ArrayList<BaseViewModel>().apply {
            add(mViewModel)
        }

    override fun setAnimView(): View = mDataBind.homeDoclibactRoot

    /**
     * Only the title back view registers this listener, so every click goes back.
     */
    override fun onClick(v: View) {
        onBackPressed()
    }

    /**
     * 导航列表页
     */
    private inner class PrintListNavigator : PostcardTouchListener() {

        override fun onLinkClick(view: View?, postcard: Postcard) {
            postcard.navigation()
        }

        override fun getRoutePath(view: View?): String {
            return RECORD_PRINTLIST_ACT
        }
    }

    private inner class PrintEventObserver : Observer<PrintEventBean> {

        /**
         * Tags not listed here are ignored.
         */
        override fun onChanged(event: PrintEventBean) {
            when (event.eventTag) {
                // Hides loading and follows the postcard carried by the event.
                7 -> {
                    hideLoading()
                    event.postcard.navigation()
                }
                // Scans the selection for any true value and stops at the first one. For example,
                // entries {3:false, 8:true} give `hasSelected = true` at index 1, and an empty
                // selection leaves it false.
                1 -> {
                    val docSelected = DocSelectManager.mDocSelected
                    var hasSelected = false
                    for (index in 0 until docSelected.size()) {
                        if (docSelected[docSelected.keyAt(index)]) {
                            hasSelected = true
                            break
                        }
                    }
                    mDataBind.run {
                        printable = hasSelected
                        full = mViewModel.isOverLimit()
                    }
                }

                // Hides loading without navigating.
                8 -> {
                    hideLoading()
                }

                -5 -> {
                    showLoading()
                }
            }
        }
    }

    override fun onDestroy() {
        // Drops the bus key observed in `loadData` before the base teardown runs.
        EventBus.getDefault().remove("doclibs_observer")
        super.onDestroy()
    }

    /**
     * These three public methods take a View so they fit a click-handler signature; the view is
     * ignored.
     */
    fun selectTabAll(view: View?) {
        switchTab(0)
    }

    fun selectTabQQ(view: View?) {
        switchTab(1)
    }

    fun selectTabWeChat(view: View?) {
        switchTab(2)
    }

    /**
     * 切换Fragment页
     */
    private fun switchTab(tab: Int) {
        // Tapping the tab that is already shown does nothing.
        if (currentTab == tab) {
            return
        }

        currentTab = tab
        mDataBind.currPosition = currentTab
        mDataBind.currPosition = tab
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()

        // Hiding the previous fragment first keeps only one fragment visible in the container.
        currentFragment?.let {
            transaction.hide(it)
        }

        when (tab) {
            0 -> {
                // First visit: `allFrag` is null, so `getFragment()` is stored and added to
                // `home_doclibact_content`. Later visits only show the stored fragment.
                allFrag?.let {
                    transaction.show(it)
                } ?: (DocAllFrag.getFragment().also { allFrag = it }).let {
                    transaction.add(R.id.home_doclibact_content, it!!)
                }
                currentFragment = allFrag
            }
            1 -> {
                qqFrag?.let {
                    transaction.show(it)
                } ?: (DocQQFrag.getFragment().also { qqFrag = it }).let {
                    transaction.add(R.id.home_doclibact_content, it!!)
                }
                currentFragment = qqFrag
            }
            2 -> {
                weChatFrag?.let {
                    transaction.show(it)
                } ?: (DocWeChatFrag.getFragment().also { weChatFrag = it }).let {
                    transaction.add(R.id.home_doclibact_content, it!!)
                }
                currentFragment = weChatFrag
            }
        }
        // The built transaction is passed to `Common.showTransaction` together with this activity.
        Common.showTransaction(transaction, this)
    }
}

/**
 * The print list route that both touch listeners in `DocLibsAct` return.
 */
const val RECORD_PRINTLIST_ACT = "/app/DocPrintListAct"
