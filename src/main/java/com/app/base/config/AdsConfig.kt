package com.app.base.config

import core.print.base.prefs.PreferenceUtil

/** The app's own ads on the print-finish page: the switch that closes them, and how often the video ad plays. */
object AdsConfig {
    private const val KEY_ADS_CLOSE = "ads_close"
    private const val KEY_VIDEO_ADS_PLAYS = "video_ads_play_times"

    /** How many times the video ad plays at most. */
    private const val MAX_VIDEO_ADS_PLAYS = 3

    /** Whether the ads are switched off. */
    @JvmStatic
    fun getAdsCloseValue(): Boolean = PreferenceUtil.getBooleanFalse(KEY_ADS_CLOSE)

    /** Whether the video ad may play again. */
    @JvmStatic
    fun getVideoAdsPlayTimes(): Boolean = PreferenceUtil.getInt(KEY_VIDEO_ADS_PLAYS) < MAX_VIDEO_ADS_PLAYS

    /** Counts a play of the video ad. */
    @JvmStatic
    fun increaseVideoAdsPlayTimes() {
        PreferenceUtil.putInt(KEY_VIDEO_ADS_PLAYS, PreferenceUtil.getInt(KEY_VIDEO_ADS_PLAYS) + 1)
    }
}
