/*
 * Shows a banner for a key loaded through GrowingTouch and hides itself unless that data has
 * items. setBannerKey starts the load. On success it reports the first item's image URL to
 * onLoadImageListener and hands stateChangedListener to loadData. Those callbacks then set the
 * view's visibility and send item clicks to LinkHandler.
 */
package com.pelmebex.beauty

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import androidx.core.view.isVisible

import com.growingio.android.sdk.gtouch.GrowingTouch
import com.growingio.android.sdk.gtouch.widget.banner.BannerData
import com.growingio.android.sdk.gtouch.widget.banner.BannerItemData
import com.growingio.android.sdk.gtouch.widget.banner.GTouchBanner
import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerDataCallback
import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerStateChangedListener

import shared.core.base.helper.LinkHandler
import com.pelmebex.common.log.Logger2

class GioBanner @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : GTouchBanner(context, attrs, defStyle) {

    /**
     * Called with the first item's image URL and true on success, or with an empty string and
     * false when loading fails or returns no items.
     */
    var onLoadImageListener: ((String, Boolean) -> Unit)? = null

    //Banner 的状态变化监听
    private val stateChangedListener: BannerStateChangedListener = object : BannerStateChangedListener {
        //点击Item的响应事件
        override fun onItemClick(banner: GTouchBanner?, position: Int, targetUrl: String?): Boolean {
            // The click result is whatever LinkHandler returns; any exception it throws is printed
            // and the click counts as not handled.
            try {
                return LinkHandler.handle(targetUrl)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        //加载数据失败
        override fun onLoadDataFailed(banner: GTouchBanner?, errorCode: Int, description: String?) {
            isVisible = false
        }

        //加载数据成功
        override fun onLoadDataSuccess(banner: GTouchBanner?) {
            isVisible = true
            Logger2.log("GioBanner ${banner!!.height}")
        }

        //点击错误占位图的响应时间
        override fun onErrorImageClick(banner: GTouchBanner?) {
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    override fun setBannerKey(bannerKey: String?) {
        super.setBannerKey(bannerKey)

        // A null or empty key hides the banner without loading or notifying the listener.
        if (!bannerKey.isNullOrEmpty()) {
            GrowingTouch.loadBannerData(bannerKey, object : BannerDataCallback {
                override fun onLoadFailed(errorCode: Int, description: String) {
                    Logger2.log("GioBanner onLoadFailed description $description")
                    onLoadImageListener?.invoke("", false)

                    isVisible = false
                }

                override fun onSuccess(bannerData: BannerData) {
                    // An empty item list is treated like a failure.
                    if (bannerData.items.size < 1){
                        isVisible = false
                        onLoadImageListener?.invoke("", false)
                        return
                    }

                    //使用加载到的数据 ,让指定的GTouchBanner视图加载图片等信息展示
                    if (onLoadImageListener != null){
                        val url = (bannerData.items[0] as BannerItemData).imageUrl
                        onLoadImageListener!!.invoke(url, true)
                    }
                    // The listener is notified before loadData, so it gets the URL even if the
                    // banner's own load later fails and hides the view.
                    loadData(stateChangedListener)

                }
            })
        }else{
            isVisible = false
        }
    }

}
