/*
 * Only onPageSelected acts, because the other two methods are empty. It reads the page count from
 * the gallery adapter's realCount and writes position + 1 over it, so position 2 of 5 pages reads
 * "3/5", and a missing adapter gives "1/0".
 */
package com.app.photo.listener

import com.pelmebex.photo.take_paper.PaperInfoAct
import com.youth.banner.listener.OnPageChangeListener

/** Shows the page of the test paper in view as "n/total". */
class PaperPageListener(private val act: PaperInfoAct) : OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        val total = act.mDataBind.bannerGallery.adapter?.realCount ?: 0
        act.mDataBind.pageIndexText.text = "${position + 1}/$total"
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
