package com.pelmebex.common.utils

import android.content.Context
import android.content.res.Resources
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import shared.core.helpers.LazyHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DensityUtils {
    @JvmStatic
    fun showToast(context: Context?, msg: String?) {
        if (context != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    /** Whether the device draws a navigation bar. */
    @JvmStatic
    fun hasNavBar(context: Context): Boolean {
        val id = context.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return id > 0 && context.resources.getBoolean(id)
    }

    @JvmStatic
    fun getNavBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** The current time written in the given pattern. */
    @JvmStatic
    fun getNowString(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date())

    /** The date written in the given pattern. */
    @JvmStatic
    fun formatDate(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /** The Hilt fragments' view-model factory (the app's component builds the view models). */
    @JvmStatic
    fun findFactory(fragment: Fragment): ViewModelProvider.Factory = LazyHelper.getFragmentFactory(fragment)

    @JvmStatic
    fun checkState(expression: Boolean, errorMessage: String) = LazyHelper.checkState(expression, errorMessage)

    /** Pixels for the given density-independent size, on this device's screen. */
    @JvmStatic
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dpToPx(dp: Int): Float = dpToPx(dp.toFloat())

    @JvmStatic
    fun dp2px(dp: Float): Float = dpToPx(dp)

    @JvmStatic
    fun dp2px(dp: Int): Float = dpToPx(dp.toFloat())

    /** Runs an int animation from one value to another over the time, handing each frame to the listener. */
    @JvmStatic
    fun startValueAnimator(from: Int, to: Int, durationMillis: Long, listener: android.animation.ValueAnimator.AnimatorUpdateListener) {
        android.animation.ValueAnimator.ofInt(from, to).apply {
            duration = durationMillis
            addUpdateListener(listener)
            start()
        }
    }

    /** The current time in the pattern, e.g. "yyyyMMdd-HHmmss". */
    @JvmStatic
    fun formatCurrentTime(pattern: String): String =
        java.text.SimpleDateFormat(pattern, java.util.Locale.US).format(java.util.Date())

    /** Scaled pixels to pixels, with the system's font scale. */
    @JvmStatic
    fun spToPx(sp: Float): Float = sp * Resources.getSystem().displayMetrics.scaledDensity

    /** The screen's width in pixels. */
    @JvmStatic
    fun getScreenWidth(context: Context?): Int =
        (context?.resources ?: Resources.getSystem()).displayMetrics.widthPixels

    @JvmStatic
    fun screenWidth(context: Context?): Int = getScreenWidth(context)

    /** The screen's height in pixels. */
    @JvmStatic
    fun screenHeight(context: Context?): Int =
        (context?.resources ?: Resources.getSystem()).displayMetrics.heightPixels

    /** The text as a Bluetooth printer takes it: its UTF-8 bytes in Base64. */
    @JvmStatic
    fun encode(text: String): String = java.util.Base64.getEncoder().encodeToString(text.toByteArray(Charsets.UTF_8))
}
