package com.app.base.utils

import android.app.ActivityManager
import android.content.Context
import android.provider.Settings

/** What the phone itself decides about the print-finish page's ads. */
object PhoneUtils {
    /** A phone with little memory shows no video or image ad. */
    @JvmStatic
    fun shouldHideAds(context: Context): Boolean =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.isLowRamDevice == true

    /** Which of the two member videos this phone plays: the first on half of the phones (by the phone's id). */
    @JvmStatic
    fun useFirstVideo(context: Context): Boolean {
        val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        return id.hashCode() % 2 == 0
    }
}
