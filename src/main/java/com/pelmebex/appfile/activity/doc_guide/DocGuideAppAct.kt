/*
 * Shows a swipeable guide in which each page is an image with a hint line beneath it, and the hint
 * changes with the page, followed by a button that calls openApp. Subclasses supply the title, the
 * image and hint resource ids, the button text and the launch action. loadData reads these once,
 * builds one item view per image and hands them to GuidePagerAdapter. It then attaches
 * PageTextListener so that selecting a page sets the hint from the same index, and binds the
 * indicator to the same pager. onDestroy removes the listener that loadData registered.
 */
package com.pelmebex.appfile.activity.doc_guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.pelmebex.appfile.R
import com.pelmebex.base.base.BaseActivity
import com.pelmebex.base.glide.GlideImageLoader

import core.app.file.databinding.HomeActDocguideBinding

import java.lang.ref.WeakReference

abstract class DocGuideAppAct : BaseActivity<HomeActDocguideBinding>(), View.OnClickListener {

    /**
     * This is assigned only in loadData and removed in onDestroy; because it is lateinit, it must
     * be set before onDestroy reads it.
     */
    private lateinit var pageListener: PageTextListener

    abstract fun getTitleText(): String?

    abstract fun getImageResources(): IntArray?
    abstract fun getTextResources(): IntArray?
    abstract fun getGoText(): String?
    abstract fun openApp()

    override fun setAnimView(): View {
        return mDataBind.homeDocguideactRoot
    }

    override fun setLayoutId(): Int {
        return R.layout.home_act_docguide
    }

    override fun initResource(): Byte {
        return 1
    }

    override fun loadData(savedInstanceState: Bundle?) {
        val imgRes: IntArray? = getImageResources()
        val textRes: IntArray? = getTextResources()
        // Without image and hint resources there is no guide to show
        if (imgRes == null || textRes == null) {
            onBackPressed()
            return
        }

        mDataBind.homeDocguideactTitle.text = getTitleText()
        mDataBind.homeDocguideactBack.setOnClickListener(this)

        // The hint starts on the first text id because onPageSelected does not fire for the
        // initial page 0, so textRes needs at least one entry.
        mDataBind.homeDocguideactHint.setText(textRes[0])

        mDataBind.homeDocguideactGo.text = getGoText()

        // One view per image is inflated up front and kept for reuse. Passing the pager as parent
        // with attachToRoot false gives the view layout params without adding it.
        val itemViews: MutableList<View> = mutableListOf()
        for (i in imgRes.indices) {
            itemViews.add(
                LayoutInflater.from(this).inflate(
                    R.layout.home_item_pager_app_guide, mDataBind.homeDocguideactVp, false
                )
            )
        }

        mDataBind.homeDocguideactVp.adapter = GuidePagerAdapter(
            this, imgRes, itemViews
        )

        // The hint follows the page index, so selecting page 2 shows textRes[2]; textRes therefore
        // needs at least as many entries as imgRes.
        pageListener =
            PageTextListener(
                textRes,
                mDataBind.homeDocguideactHint
            )
        mDataBind.homeDocguideactVp.addOnPageChangeListener(pageListener)

        mDataBind.homeDocguideactIndicator.bindViewPager(mDataBind.homeDocguideactVp)

        // This keeps up to two pages on each side of the current page instantiated, so a
        // three-page guide keeps every page attached from any position.
        mDataBind.homeDocguideactVp.offscreenPageLimit = 2
    }

    /**
     * The page count comes from resource, and instantiateItem and destroyItem index itemView by
     * the same position, so itemView needs one view per resource. The activity is held weakly so
     * that the adapter does not keep it reachable.
     */
    class GuidePagerAdapter(
        activity: BaseActivity<*>,
        val resource: IntArray,
        val itemView: List<View>
    ) : PagerAdapter() {

        var mActivity: WeakReference<BaseActivity<*>> = WeakReference<BaseActivity<*>>(activity)

        override fun getCount(): Int = resource.size

        /**
         * Each page's key object is the view that instantiateItem returned.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            val inflate = itemView[position]
            container.addView(inflate, 0)
            val view = inflate.findViewById<ImageView>(R.id.home_appguideact_item_img) as ImageView
            // When the activity has been collected, image loading is skipped and the page is added
            // without an image.
            if (mActivity.get() != null)
                GlideImageLoader.get().loadResource(mActivity.get(), resource[position], view)
            return inflate
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The same stored view is removed but stays in itemView, so a later instantiateItem
            // for this position adds it again.
            container.removeView(itemView[position])
        }
    }

    class PageTextListener(
        var resourceText: IntArray,
        textView: TextView
    ) : ViewPager.SimpleOnPageChangeListener() {

        /**
         * The view is held weakly; if it has been collected, page changes leave no text update.
         */
        var textView: WeakReference<TextView> = WeakReference(textView)

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            textView.get()?.setText(resourceText[position])
        }
    }

    override fun onDestroy() {
        mDataBind.homeDocguideactVp.removeOnPageChangeListener(pageListener)
        super.onDestroy()
    }

    /**
     * The back control is the only view given this listener, so any click closes the guide.
     */
    override fun onClick(v: View) {
        onBackPressed()
    }

    /**
     * The signature fits an android:onClick handler; the view argument is ignored.
     */
    fun goOtherApp(view: View?) {
        openApp()
    }
}
