/*
 * Shows a GrowingIO touch banner that hides itself unless banner data is available. Setting a
 * banner key first fetches the data through GrowingTouch. An empty result or a failure hides the
 * view and reports ("", false) to onLoadImageListener. A non-empty result reports the first item's
 * image URL and then starts loadData with defaultListener, which keeps visibility in step with
 * that load and sends item clicks to UrlRouter.
 */
package com.pelmebex.base.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.core.view.isVisible
import com.growingio.android.sdk.gtouch.GrowingTouch
import com.growingio.android.sdk.gtouch.widget.banner.BannerData
import com.growingio.android.sdk.gtouch.widget.banner.GTouchBanner
import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerDataCallback
import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerStateChangedListener
import com.pelmebex.common.log.Logger2
import com.pelmebex.core.route.UrlRouter

class GioBanner @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null,
        defStyle: Int = 0
) : GTouchBanner(context, attrs, defStyle) {

    /**
     * Used by the load started from setBannerKey; setting isVisible to false means View.GONE, so a
     * failed banner takes no layout space.
     */
    private val defaultListener = object : BannerStateChangedListener {
        override fun onLoadDataFailed(banner: GTouchBanner?, errorCode: Int, description: String?) {
            this@GioBanner.isVisible = false
        }

        // Returns whatever UrlRouter.open returns; any exception while routing is printed and
        // reported as false.
        override fun onItemClick(banner: GTouchBanner?, position: Int, openUrl: String?): Boolean {
            return try {
                UrlRouter.open(openUrl)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                return false
            }
        }

        override fun onLoadDataSuccess(banner: GTouchBanner?) {
            this@GioBanner.isVisible = true
            Logger2.logDebug("GioBanner " + banner?.height)
        }

        override fun onErrorImageClick(banner: GTouchBanner?) {

        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    override fun setBannerKey(bannerKey: String?) {
        super.setBannerKey(bannerKey)
        // A null or empty key skips the fetch and hides the banner at once through the run branch.
        bannerKey?.takeIf { it.isNotEmpty() }?.let {
            GrowingTouch.loadBannerData(it, object : BannerDataCallback {
                override fun onSuccess(bannerData: BannerData) {
                    if (bannerData.items.size < 1) {
                        isVisible = false
                        onLoadImageListener?.invoke("", false)
                    } else {
                        // Only the first item's image is reported, even when there are several;
                        // the listener is read when the callback fires, so it must be set before
                        // the data returns.
                        onLoadImageListener?.invoke(bannerData.items[0].imageUrl, true)
                        loadData(defaultListener)
                    }

                }

                override fun onLoadFailed(errorCode: Int, description: String) {
                    Logger2.logDebug("GioBanner onLoadFailed description $description")
                    onLoadImageListener?.invoke("", false)
                    isVisible = false
                }
            })
        } ?: kotlin.run { isVisible = false }
    }

    var onLoadImageListener: ((String, Boolean) -> Unit)? = null
}
