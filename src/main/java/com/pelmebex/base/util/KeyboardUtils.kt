package com.pelmebex.base.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    /** Hides the soft keyboard that the view's input brought up. */
    @JvmStatic
    fun hideSoftInput(activity: Activity, view: View) {
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
