/*
 * A ViewPager whose built-in PagerAdapter makes one fit-centre ImageView per url, loaded through
 * GlideImageLoader, and removes it when the pager destroys that page. setData swaps the url list,
 * redraws, returns to the first page and rebinds the indicator if one is set.
 */
package com.pelmebex.tools.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.beauty.indicator.ViewPagerIndicator

/** Pages through pictures by their addresses; the indicator set on it follows the pages. */
class ImagePreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    var indicatorView: ViewPagerIndicator? = null

    private var urls: List<String> = emptyList()

    init {
        adapter = object : PagerAdapter() {
            override fun getCount(): Int = urls.size

            // The page object is the ImageView itself, so a view matches only itself.
            override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(container.context)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                GlideImageLoader.get().loadImage(container.context, urls[position], image)
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

            // POSITION_NONE has every page rebuilt on notifyDataSetChanged, so new urls replace
            // the old pictures instead of leaving stale views.
            override fun getItemPosition(`object`: Any): Int = POSITION_NONE
        }
    }

    /** Shows the pictures from the first; null shows none. */
    fun setData(images: List<String>?) {
        urls = images ?: emptyList()
        adapter?.notifyDataSetChanged()
        currentItem = 0
        indicatorView?.bindViewPager(this)
    }
}
