/*
 * Shows the print-finish page: a list of benefit items loaded through PrintedAdsVm, plus either a
 * muted promotional video or a banner fragment loaded by reflection. onLazyLoad attaches the
 * FloorAdapter to the list and to the click helper before setupBenefit starts the load, because
 * the load callback writes into that adapter. The playVideoAds flag is set while the ad form is
 * chosen, and it decides whether the pause, resume and destroy callbacks drive the shared video
 * player.
 */
package com.pelmebex.base.ui.printfinish

import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.config.AdsConfig
import com.pelmebex.base.ui.adapter.FloorAdapter
import com.app.base.utils.PhoneUtils
import com.pelmebex.base.user.UserSession
import com.pelmebex.common.log.Logger2
import com.pelmebex.base.R
import com.pelmebex.base.databinding.BaseFragPrintFinishAdsBinding
import com.pelmebex.base.base.BaseFragmentX
import com.pelmebex.base.ui.floor.HomeAdapterItemClickHelper
import com.pelmebex.video.Jzvd
import com.pelmebex.base.util.AppUtils
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.functions.Consumer

@AndroidEntryPoint
class PrintFinishAdsFrag : Hilt_PrintFinishAdsFrag<BaseFragPrintFinishAdsBinding>() {
    override fun setLayoutId(): Int {
        return R.layout.base_frag_print_finish_ads
    }

    private val pageVm: PrintedAdsVm by viewModels()
    private var adapter: FloorAdapter? = null

    var adapterItemClickHelper: HomeAdapterItemClickHelper = HomeAdapterItemClickHelper()
    override fun onLazyLoad() {
        adapter = FloorAdapter()
        mDatabind.recyclerView.layoutManager = LinearLayoutManager(mContext)
        mDatabind.recyclerView.adapter = adapter
        adapterItemClickHelper.adapter = adapter
        adapterItemClickHelper.bindItemActionClick(mContext)
        adapterItemClickHelper.bindChildItemClick(mContext)
        adapterItemClickHelper.bindChildItemActionClick()
        // This runs after the adapter is attached, because the load callback calls setData through
        // a safe call and would do nothing while adapter is still null.
        setupBenefit()

        // When ads are closed, or hidden for this device, both video views are hidden and
        // playVideoAds keeps its initial true, so the lifecycle callbacks still call the video
        // player.
        if (AdsConfig.getAdsCloseValue()) {
            mDatabind.videoLayout.visibility = View.GONE
            mDatabind.videoMask.visibility = View.GONE
        } else {
            mContext?.let {
                if (PhoneUtils.shouldHideAds(it)) {
                    mDatabind.videoLayout.visibility = View.GONE
                    mDatabind.videoMask.visibility = View.GONE
                } else {
                    // video ads.
                    playVideoAds = AdsConfig.getVideoAdsPlayTimes()
                    // This value also gates the Jzvd calls in onPause, onResume and onDestroy, so
                    // it is stored in the field rather than in a local.
                    if (playVideoAds) {
                        mContext?.let { context ->
                            val videoUrl = if (PhoneUtils.useFirstVideo(context)) {
                                "https://media.example/app/video/member-intro-1.mp4"
                            } else {
                                "https://media.example/app/video/member-intro-2.mp4"
                            }

                            // play ads video.
                            mDatabind.videoPlayer.setUp(videoUrl, "")
                            mDatabind.videoPlayer.startVideo()
                            mDatabind.videoPlayer.videoMute()

                            // The play count is raised only after playback has been started here,
                            // and only when a context is present.
                            AdsConfig.increaseVideoAdsPlayTimes()
                        }

                        // add click listener.
                        mDatabind.videoMask.setOnClickListener { AppUtils.route(it, "/pay/MemberCenterAct") }
                    } else {// image ads.
                        mDatabind.videoLayout.visibility = View.GONE
                        mDatabind.videoMask.visibility = View.GONE
                        try {
                            if (UserSession.isVip()) {
                                // VIP users leave onLazyLoad here, so no banner fragment is added,
                                // and the video views are already hidden.
                                return
                            }
                            // The banner class is looked up by name without running its static
                            // initializers. A missing class, a failed construction or a failed
                            // cast all end in the catch below.
                            val productClass = Class.forName(
                                "com.pelmebex.ads.gdt.SingleHorizontalFrag",
                                false, javaClass.classLoader
                            )
                            // The class needs a no-argument constructor and must be a
                            // BaseFragmentX subclass.
                            val adsFrag = productClass.getDeclaredConstructor().newInstance() as BaseFragmentX<*>
                            childFragmentManager.beginTransaction()
                                .add(R.id.base_print_finish_ads_act_ads_layout, adsFrag)
                                .commit()
                        } catch (e: Exception) {
                            Logger2.log("PrintFinishAdsFrag e=" + e.message)
                        }
                    }
                }
            }
        }
    }

    private fun setupBenefit() {
        // The Boolean is ignored. The adapter is given the whole list, refilled by each load.
        val onNext = Consumer<Boolean> {
            adapter?.setData(pageVm.adsItemList)
        }
        pageVm.loadPrintedAds(onNext)
    }

    /**
     * 是否播放视频广告
     */
    private var playVideoAds = true

    /**
     * Releases all video players before the superclass teardown whenever playVideoAds is true,
     * which includes the cases where no video was started.
     */
    override fun onDestroy() {
        if (playVideoAds) {
            Jzvd.releaseAllVideos()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        if (playVideoAds) {
            // Pause and resume reach the video library only under the same flag, and only after
            // the superclass callback.
            Jzvd.goOnPlayOnPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (playVideoAds) {
            Jzvd.goOnPlayOnResume()
        }
    }
}
