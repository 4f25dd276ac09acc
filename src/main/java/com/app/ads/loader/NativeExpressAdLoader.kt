/*
 * Builds a full-width, auto-height template ad request and asks for one ad. When an ad arrives, it
 * swaps the ad into the binding's container and destroys the view it replaces. A failed load is
 * only logged.
 */
package com.app.ads.loader

import android.app.Activity
import com.app.ads.databinding.AdsFragSingleHorizontalBinding
import com.pelmebex.common.log.Logger2
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError

/** Asks GDT for one full-width template ad and shows it in the fragment's ad place. */
class NativeExpressAdLoader(
    private val binding: AdsFragSingleHorizontalBinding,
    private val activity: Activity?
) : NativeExpressAD.NativeExpressADListener {

    var expressAd: NativeExpressAD? = null
    var adView: NativeExpressADView? = null

    fun load() {
        // Without an activity, nothing is requested.
        val context = activity ?: return
        expressAd = NativeExpressAD(context, ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), POS_ID, this)
        expressAd?.loadAD(1)
    }

    override fun onADLoaded(list: List<NativeExpressADView>?) {
        // Only the first view of a delivered list is used; an empty or null list changes nothing.
        val view = list?.firstOrNull() ?: return
        adView?.destroy()
        adView = view
        binding.adsContainer.removeAllViews()
        binding.adsContainer.addView(view)
        // Rendered after it is attached to the container.
        view.render()
    }

    override fun onNoAD(error: AdError?) {
        Logger2.log("NativeExpressAdLoader onNoAD code=${error?.errorCode} msg=${error?.errorMsg}")
    }

    companion object {
        private const val POS_ID = "YOUR_GDT_POS_ID"
    }
}
