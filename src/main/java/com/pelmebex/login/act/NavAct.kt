/*
 * Shows a swipeable guide of three full-screen images in a ViewPager and closes when its start
 * button is tapped. "show_nav" is written as soon as the data loads, so leaving the guide early
 * still counts as seen. The start button shows only while the last page is selected.
 */
package com.pelmebex.login.act

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.pelmebex.base.base.BaseActivity
import com.pelmebex.login.R
import com.pelmebex.login.databinding.LgActNavBinding
import core.print.base.prefs.PreferenceUtil

/**
 * The new-user guide: a few pages that the user swipes through; the last one closes it. Once
 * seen, "show_nav" is stored so that the splash does not open it again.
 */
@Route(path = "/lg/NavAct")
class NavAct : BaseActivity<LgActNavBinding>() {
    /**
     * One page per drawable; the adapter count and the last-page test both follow this array's
     * size.
     */
    private val pages = intArrayOf(R.drawable.lg_nav_page1, R.drawable.lg_nav_page2, R.drawable.lg_nav_page3)

    override fun setLayoutId(): Int = R.layout.lg_act_nav

    override fun initResource(): Byte = 1

    override fun loadData(savedInstanceState: Bundle?) {
        PreferenceUtil.putBoolean("show_nav", true)
        mDataBind.navPager.adapter = object : PagerAdapter() {
            override fun getCount() = pages.size

            // instantiateItem returns the ImageView itself as the page key, so identity is the
            // test.
            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                ImageView(container.context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    setImageResource(pages[position])
                    container.addView(this)
                }

            // Removes the view instantiateItem added, so pages the pager drops leave the
            // container.
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        mDataBind.navPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // With three pages the last index is 2, and any other page hides the button. This
                // runs only when the page changes, not for the first page shown.
                mDataBind.navStart.visibility = if (position == pages.size - 1) View.VISIBLE else View.GONE
            }
        })
        mDataBind.navStart.setOnClickListener { finish() }
    }
}
