/*
 * Runs the launch screen and decides when to leave it. loadData drops duplicate launcher starts
 * and checks the process name. If no session exists, it schedules a 2 s jump. Otherwise it asks
 * the view model for a front-page config, and onConfigLoaded then shows either a clickable banner
 * with a skip countdown and a 4 s jump, or a splash ad. The adClicked and delayMillis fields are
 * shared by the timer, the click handlers, onResume and the ad callbacks. navigateNext opens the
 * login or main route from the current session and finishes this screen.
 */
package com.velbedex.ecprint

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import com.beizi.fusion.SplashAd
import com.growingio.android.sdk.autoburry.VdsAgent
import com.pelmebex.ads.FlashAdListener
import com.pelmebex.base.bean.GetFrontPageConfigs
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.base.user.UserSession
import com.pelmebex.base.util.AppUtils
import com.pelmebex.base.vm.InitializeVm
import core.print.ads.AdHelper
import core.print.ads.SplashAdListener
import core.print.ads.splash.SplashAdSlot
import core.print.base.prefs.PreferenceUtil
import core.print.base.process.ProcessUtils
import core.print.common.util.EnvUtils
import core.print.common.util.RouteNavigator
import core.router.facade.api.RouterFacade
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class FlashAct : Hilt_FlashAct(), SplashAdListener {
    private val viewModel: InitializeVm by viewModels()

    /**
     * Created in loadData only after both early-exit checks pass; if it is still null, onDestroy
     * has nothing to release.
     */
    private var adHelper: AdHelper? = null
    /**
     * Set by a banner tap or an ad click so that neither a pending timer nor an ad dismissal
     * leaves this screen while the user is away; onResume clears it again.
     */
    private var adClicked
        = false

    /**
     * Read by scheduleJump when it is called, not when the timer fires. It is 4000 ms for the
     * banner path, 2000 ms without a session or config, and 1500 ms after returning from a click.
     */
    private var delayMillis = 4000L


    override fun setLayoutId(): Int {
        return R.layout.flash_act
    }

    /**
     * If the stored show_nav flag is false, the navigation route is opened first. The two return
     * values, 1 and 11, tell the two branches apart.
     */
    override fun initResource(): Byte {
        return if (PreferenceUtil.getBooleanFalse("show_nav")) {1} else {
            RouterFacade.navigate("/lg/NavAct")

            11}
    }

    override fun loadData(savedInstanceState: Bundle?) {
        // A second launcher start while the task already runs just closes this screen
        if (!isTaskRoot) {
            val intentAction = intent.action
            if (Intent.ACTION_MAIN == intentAction && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                finish()
                return
            }
        }
        // Stops only when a valid name is found and it differs from the package name. On that path
        // no jump is scheduled, so the screen stays on the tip.
        val processName = ProcessUtils.getProcessName(this, Process.myPid())
        if (AppUtils.isValid(processName)) {
            if (!TextUtils.equals(processName, "com.velbedex.ecprint")) {
                tip("应用配置错误")

                return
            }
        }
        this.adHelper = AdHelper()
        val authToken = UserSession.authToken
        val userSn = UserSession.userSn
        // An empty token or an empty serial counts as logged out, the same test that navigateNext
        // uses.
        if (TextUtils.isEmpty(authToken) || TextUtils.isEmpty(userSn)) {
            mDataBind.background.setBackgroundResource(R.drawable.flash_global_bg)
            mDataBind.bannerImage.setImageResource(0)
            mDataBind.skipButton.visibility = View.INVISIBLE
            // Reports the visibility change to the GrowingIO agent, which the direct assignment
            // above does not do by itself.
            VdsAgent.onSetViewVisibility(
                mDataBind.skipButton,
                View.INVISIBLE
            )
            delayMillis = 2000L
            scheduleJump()
        } else {
            viewModel.loadFlashConfig { configs: GetFrontPageConfigs? -> this.onConfigLoaded(configs) }
        }
        // Removes the window background so that only the layout's own background is drawn behind
        // it.
        this.window.setBackgroundDrawable(null)
    }



    /**
     * Receives the view model's result; a null config means no banner, so the screen falls back to
     * a splash ad.
     */
    private fun onConfigLoaded(configs: GetFrontPageConfigs?) {
        if (configs != null) {
            GlideImageLoader.get().displayImage(
                this,
                configs.image,
                mDataBind.bannerImage
            )
            // Replaces an empty colour with white before parsing. A non-empty value must be in a
            // form Color.parseColor accepts, such as #RRGGBB.
            if (TextUtils.isEmpty(configs.color)) {
                val default = "#ffffff"
                configs.color =default
            }
            mDataBind.background.setBackgroundColor(
                Color.parseColor(configs.color)
            )
            mDataBind.bannerImage
                .setOnClickListener { v: View -> this.onBannerClicked(configs, v) }
            mDataBind.skipButton.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(
                mDataBind.skipButton,
                View.VISIBLE
            )
            // The countdown on the button and the 4 s timer below run separately; tapping skip
            // navigates at once.
            mDataBind.skipButton.startCountdown()
            mDataBind.skipButton.isEnabled = true
            mDataBind.skipButton
                .setOnClickListener { v: View -> this.onSkipClicked(v) }
            scheduleJump()

        } else {
            mDataBind.background.setBackgroundResource(R.drawable.flash_global_bg)
            mDataBind.bannerImage.setImageResource(0)
            mDataBind.skipButton.visibility = View.INVISIBLE
            VdsAgent.onSetViewVisibility(
                mDataBind.skipButton,
                View.INVISIBLE
            )
            // Sets 2000 ms for any later scheduleJump call; the ad path below does not schedule
            // one itself.
            delayMillis = 2000L
            val helper = adHelper
            if (helper != null) {
                val container = mDataBind.splashContainer
                // Cancel any splash ad that is still pending before requesting a new one
                val oldSlot = helper.splashSlot
                if (oldSlot != null) {
                    oldSlot.splashAd?.cancel(this)
                    oldSlot.splashAd = null
                }
                helper.splashSlot = null
                // The new slot's listener gets the activity, the helper, this screen as its
                // callback target, and the container the ad is drawn into.
                val slot = SplashAdSlot(FlashAdListener(this, helper, this, container))
                helper.splashSlot = slot
                // The ad position id depends on whether the test environment is active.
                val posId = if (EnvUtils.isTestEnv(this)) "YOUR_SPLASH_POS_ID_1" else "YOUR_SPLASH_POS_ID_2"
                slot.container = container
                // The splash ad is kept on the slot so that a later onConfigLoaded or onDestroy
                // can cancel it.
                val splashAd = SplashAd(this, null, posId, slot, 3000L)
                slot.splashAd = splashAd
                splashAd.loadAd()
            } else {
                scheduleJump()
            }
        }
    }

    /**
     * Marks the click before routing so that a pending timer does not navigate. When the user
     * comes back, onResume schedules a 1.5 s jump.
     */
    private fun onBannerClicked(configs: GetFrontPageConfigs, view: View) {
        VdsAgent.lambdaOnClick(view)
        adClicked = true
        RouteNavigator.navigate(
            mContext,
            RouteNavigator.parse(configs.path)
        )
    }

    private fun onSkipClicked(view: View) {
        VdsAgent.lambdaOnClick(view)
        navigateNext()
    }

    /**
     * On the first resume adClicked is false, so nothing happens. After a click it schedules with
     * 1500 ms and then clears the flag, so the callback sees false when it fires 1.5 s later and
     * navigates.
     */
    override fun onResume() {
        super.onResume()
        if (adClicked) {
            delayMillis = 1500L
            scheduleJump()
        }
        adClicked = false
    }

    override fun onAdClick() {
        adClicked = true
    }

    /**
     * A dismissal caused by an ad click is left to onResume, which jumps once the user returns.
     */
    override fun onADDismissed() {
        if (!adClicked) {
            navigateNext()
        }
    }

    /**
     * Detaches the request listener and cancels the splash ad before the activity is torn down.
     */
    override fun onDestroy() {
        val helper = adHelper
        if (helper != null) {
            helper.adRequest?.listener = null
            helper.adRequest = null
            val slot = helper.splashSlot
            if (slot != null) {
                slot.splashAd?.cancel(this)
                slot.splashAd = null
            }
            helper.splashSlot = null
        }
        super.onDestroy()
    }

    /**
     * The adClicked check runs when the delay ends, not when the jump is scheduled. Each call adds
     * another delayed callback through processDelay.
     */
    fun scheduleJump() {
        processDelay(delayMillis) {
            if (!adClicked) {
                navigateNext()
            }
        }
    }

    /**
     * Reads the session again here instead of reusing values from loadData.
     */
    fun navigateNext() {
        val authToken = UserSession.authToken
        val userSn = UserSession.userSn

        if (TextUtils.isEmpty(authToken) || TextUtils.isEmpty(userSn)) {
            RouterFacade.navigate("/lg/PreLoginAct")

        } else {
            RouterFacade.navigate("/lg/MainAct")
        }
        finish()
    }
}
