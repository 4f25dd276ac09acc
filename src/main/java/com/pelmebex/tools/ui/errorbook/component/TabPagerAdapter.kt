/*
 * Builds one ErrorBookInputFrag per bean, handing it the bean and its index, and keys each page by
 * its bean's identity hash, so FragmentStateAdapter can match live fragments to beans after the
 * list changes.
 */
package com.pelmebex.tools.ui.errorbook.component

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.pelmebex.tools.model.ErrorBookInputBean
import com.pelmebex.tools.ui.errorbook.input.ErrorBookInputFrag

/** The input screen's pages: one ErrorBookInputFrag per captured question of tabList. */
class TabPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {
    var tabList: MutableList<ErrorBookInputBean>? = null

    override fun getItemCount(): Int = tabList?.size ?: 0

    override fun createFragment(position: Int): Fragment = ErrorBookInputFrag().apply {
        currentInputBean = tabList?.get(position)
        currentPosition = position
    }

    // A question keeps its page while others are removed.
    override fun getItemId(position: Int): Long = System.identityHashCode(tabList?.get(position)).toLong()

    /**
     * Pairs with getItemId: a page whose bean is no longer in tabList is dropped, and a null list
     * holds no page.
     */
    override fun containsItem(itemId: Long): Boolean = tabList?.any { System.identityHashCode(it).toLong() == itemId } == true
}
