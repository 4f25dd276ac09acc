/*
 * Starts GrowingIO analytics and GrowingTouch as one startup step, run by create. The context
 * passed in must be the Application, or the cast fails.
 */
package com.pelmebex.base.init

import android.app.Application
import android.content.Context

import com.growingio.android.sdk.collection.Configuration
import com.growingio.android.sdk.collection.GrowingIO
import com.growingio.android.sdk.gtouch.GrowingTouch
import com.growingio.android.sdk.gtouch.config.GTouchConfig

import com.pelmebex.base.util.AppUtils
import lib.app.base.track.GioEventPopupListener

internal class GioInitialization : AbstractInitialization<GioInitialization.TrackingConfig>() {
    override fun create(context: Context): TrackingConfig {
        val gio = TrackingConfig(context as Application)
        gio.startTracking()
        return gio
    }

    class TrackingConfig(private val application: Application) {
        fun startTracking() {
            // Tracks all fragments with multi-process support, and turns test mode, debug mode and
            // exception upload off. The channel is read via AppUtils.getMetaData under
            // UMENG_CHANNEL.
            GrowingIO.startWithConfiguration(
                application, Configuration()
                    .trackAllFragments()
                    .setTestMode(false)
                    .setDebugMode(false)
                    .setMutiprocess(true)
                    .supportMultiProcessCircle(true)
                    .enablePushTrack()
                    .setUploadExceptionEnable(false)
                    .setChannel(AppUtils.getMetaData("UMENG_CHANNEL"))
            )
            // Enables push, but turns off event popups, debug output and exception upload.
            GrowingTouch.startWithConfig(
                application, GTouchConfig()
                    .setEventPopupShowTimeout(5000)
                    .setEventPopupEnable(false)
                    .setPushEnable(true)
                    .setDebugEnable(false)
                    .setUploadExceptionEnable(false)
                    .setEventPopupListener(GioEventPopupListener())
            )
        }
    }
}
