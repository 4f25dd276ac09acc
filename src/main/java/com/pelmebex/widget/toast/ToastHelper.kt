/*
 * Every show overload funnels into showAtGravity, which builds a Toast on the application from
 * AppHelper; nothing is shown when no application is available.
 */
package com.pelmebex.widget.toast

import android.widget.Toast
import core.print.common.init.AppHelper

/** Shows the app's short messages. */
class ToastHelper private constructor() {
    fun show(msg: String?) {
        showAtGravity(msg, 0, false)
    }

    fun show(msg: String?, long: Boolean) {
        showAtGravity(msg, 0, long)
    }

    fun show(msg: String?, gravity: Int, long: Boolean) {
        showAtGravity(msg, gravity, long)
    }

    fun showAtGravity(msg: String?, gravity: Int, long: Boolean) {
        val app = AppHelper.INSTANCE?.application ?: return
        val toast = Toast.makeText(app, msg, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
        // Zero keeps the platform's default placement, and any other value moves the toast there
        // with no offset.
        if (gravity != 0) toast.setGravity(gravity, 0, 0)
        toast.show()
    }

    /** A short toast at the bottom. */
    fun showToast(msg: String?) {
        show(msg)
    }

    companion object {
        private val helper = ToastHelper()

        @JvmStatic
        fun getHelper() = helper
    }
}
