/*
 * Shows a template single-image native express ad. loadAd builds and starts a loader on this
 * fragment's binding, and onDetach releases the loader's ad and view before detaching.
 */
package com.pelmebex.ads.gdt

import com.app.ads.databinding.AdsFragSingleHorizontalBinding
import com.app.ads.loader.NativeExpressAdLoader
import com.pelmebex.ads.R
import com.pelmebex.base.base.BaseFragmentX

/**
 * 广点通 模板单图广告
 */
class SingleHorizontalFrag: BaseFragmentX<AdsFragSingleHorizontalBinding>() {

    private var adLoader: NativeExpressAdLoader? = null

    override fun setLayoutId(): Int = R.layout.ads_frag_single_horizontal

    override fun loadAd() {
        adLoader = NativeExpressAdLoader(mDatabind, mActivity)
        adLoader?.load()
    }

    override fun onDetach() {
        // The ad reference is cleared and the view destroyed before the loader is dropped, so
        // nothing keeps the view alive after detach.
        adLoader?.let {
            it.expressAd = null
            it.adView?.destroy()
            it.adView = null
        }
        adLoader = null
        super.onDetach()
    }

}
