/*
 * Hosts a three-page ViewPager (indices 0, 1 and 2, reached through selectTabPhoto, selectTabDoc
 * and selectTabMore) and keeps the binding's current position in step with the selected page.
 * loadData starts the token and doc-set requests and wires the title bar. It attaches the pager
 * adapter and page listener only inside processDelay(200), so the pager has no adapter until that
 * block runs. onDestroy removes the listener and clears the stored print info.
 */
package com.velbedex.home.activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.velbedex.home.R
import com.velbedex.home.viewmodel.DocSetVm
import com.pelmebex.base.work.GcpTokenVm
import dagger.hilt.android.AndroidEntryPoint
import com.pelmebex.base.config.UserConfig
import shared.module.home.adapter.PrintHomePagerAdapter
import shared.module.home.databinding.HomeActPrintHomeBinding

@AndroidEntryPoint
@Route(path = "/home/PrintHomeAct")
class PrintHomeAct : Hilt_PrintHomeAct<HomeActPrintHomeBinding>(), ViewPager.OnPageChangeListener {

    /**
     * Assigned only inside the delayed block in loadData; reading it before that block runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var homeAdapter: PrintHomePagerAdapter
    private val tokenVm: GcpTokenVm by viewModels()
    private val docSetVm: DocSetVm by viewModels()

    override fun initResource(): Byte {
        return 11
    }

    override fun getRootView(): View {
        return mDataBind.homePrintHomeRoot
    }

    override fun loadData(savedInstanceState: Bundle?) {
        tokenVm.requestToken()
        docSetVm.initDocSet()
        mDataBind.homePrintHomeTitle.baseTitleTvTitle.setText(R.string.home_print_home_title)
        mDataBind.homePrintHomeTitle.baseTitleIvBack.setOnClickListener { onBackPressed() }
        mDataBind.homePrintHomeTitle.baseTitleTvRightPrintRecode.run {
            visibility = View.VISIBLE
            setOnTouchListener(PrintHistoryTouchListener())
        }
        // When key_print_type is true, the binding is set to position 1 at once so the tab state
        // shows the document page, and the pager itself is moved to page 1 only after its adapter
        // exists.
        val showDocPage = intent.getBooleanExtra("key_print_type", false)
        if (showDocPage) {
            mDataBind.setCurrPosition(1)
        }

        processDelay(200) {
            homeAdapter = PrintHomePagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
            mDataBind.homePrintHomeVp.run {
                adapter = homeAdapter
            }
            mDataBind.homePrintHomeVp.addOnPageChangeListener(this@PrintHomeAct)
            if (showDocPage) {
                mDataBind.homePrintHomeVp.setCurrentItem(1)
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.home_act_print_home
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Keeps the binding's position in step with swipes and with the selectTab methods, since
     * changing currentItem also lands here.
     */
    override fun onPageSelected(position: Int) {
        mDataBind.setCurrPosition(position)
    }

    override fun onDestroy() {
        mDataBind.homePrintHomeVp.removeOnPageChangeListener(this)
        UserConfig.setPrintInfo(null)
        super.onDestroy()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    fun selectTabPhoto(view: View?) {
        mDataBind.homePrintHomeVp.currentItem = 0
    }

    fun selectTabDoc(view: View?) {
        mDataBind.homePrintHomeVp.currentItem = 1
    }

    fun selectTabMore(view: View?) {
        mDataBind.homePrintHomeVp.currentItem = 2
    }

}
