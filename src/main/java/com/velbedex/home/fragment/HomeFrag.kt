/*
 * Home screen fragment that routes taps on its text and picture views to the print screen. It also
 * shows a banner whose item clicks can open a WeChat mini program. initView attaches one shared
 * touch listener to both views, then requests banner data from GrowingTouch. It loads the banner,
 * with this fragment as its state listener, only when the data holds items. onItemClick parses a
 * banner item's open URL as a push message and hands mini program launches to WxShareHolder.
 */
package com.velbedex.home.fragment

import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.velbedex.home.R
import com.growingio.android.sdk.gtouch.GrowingTouch
import com.growingio.android.sdk.gtouch.widget.banner.BannerData
import com.growingio.android.sdk.gtouch.widget.banner.GTouchBanner
import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerDataCallback
import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerStateChangedListener
import com.pelmebex.base.base.BaseFragmentX
import com.pelmebex.base.bean.PushMsgBean
import app.common.base.wechat.WxShareHolder
import app.core.utils.json.JsonUtils
import com.pelmebex.common.log.Logger2
import core.module.home.databinding.HomeFragHomeBinding

/**
 * 首页home
 */
class HomeFrag : BaseFragmentX<HomeFragHomeBinding>(), BannerStateChangedListener {
    override fun initView() {
        val touchListener = PrintTouchListener()
        mDatabind.homeHomefragText.setOnTouchListener(touchListener)
        mDatabind.homeHomefragPic.setOnTouchListener(touchListener)

        mDatabind.homeHomefragGtouchBanner.setBannerKey("YOUR_GTOUCH_BANNER_KEY")
        GrowingTouch.loadBannerData("YOUR_GTOUCH_BANNER_KEY", object : BannerDataCallback {
            override fun onSuccess(bannerData: BannerData) {
                // An empty item list returns here, so the banner view is never loaded and this
                // fragment is not registered as its listener.
                if (bannerData.items.size < 1) return
                mDatabind.homeHomefragGtouchBanner.loadData(this@HomeFrag)
            }

            override fun onLoadFailed(errorCode: Int, description: String) {
                Logger2.log("HomeFrag onLoadFailed description $description")
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.home_frag_home

    class PrintTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Only the release opens the print screen. Raw coordinates are relative to the screen
            // and are truncated, so a release at rawX 120.7 passes x 120.
            if (event.action == MotionEvent.ACTION_UP) {
                var dx = event.rawX
                var dy = event.rawY

                // Any view other than the picture, here the text view, sets key_print_type to
                // true.
                val isText = v.id != R.id.home_homefrag_pic
                ARouter.getInstance().build("/home/PrintHomeAct").withInt("x", dx.toInt())
                    .withInt("y", dy.toInt())
                    .withBoolean("key_print_type", isText).navigation()
            }

            // Returning true for every event consumes the whole gesture. This includes
            // ACTION_DOWN, which the view must take in order to receive the later ACTION_UP.
            // Because onTouchEvent is then skipped, these views' own click handling never runs.
            return true
        }
    }

    override fun onLoadDataSuccess(gTouchBanner: GTouchBanner?) {
    }

    override fun onLoadDataFailed(
        gTouchBanner: GTouchBanner?,
        code: Int,
        message: String?
    ) {
    }

    /**
     * Returns true only when a launch_mini_program message with non-null params starts the mini
     * program. A null parse result, any other action or null params return false, and
     * TextUtils.equals treats a null action as no match. Any exception while parsing or launching
     * is printed and also returns false.
     */
    override fun onItemClick(gTouchBanner: GTouchBanner?, position: Int, openUrl: String?): Boolean {
        try {
            val pushMsgBean = JsonUtils.fromJson(openUrl, PushMsgBean::class.java)
            Logger2.log("HomeFrag onClicked: pushMsgBean = $pushMsgBean")
            if (pushMsgBean == null) return false
            if (TextUtils.equals(pushMsgBean.action, "launch_mini_program")) {
                val itemParams = pushMsgBean.params
                if (itemParams != null) {
                    val holder = WxShareHolder.getDefault()
                    holder.initApi()
                    holder.createRequest()
                    holder.setPath(itemParams.path)
                    holder.setProgramType()
                    holder.launch()
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    override fun onErrorImageClick(gTouchBanner: GTouchBanner?) {
    }
}
