package com.pelmebex.base.util

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction

object AppUtils {
    /** True for a string with text in it. */
    @JvmStatic
    fun isValid(value: String?): Boolean = !value.isNullOrBlank()

    @JvmStatic
    fun isNotEmpty(value: CharSequence?): Boolean = !value.isNullOrEmpty()

    @JvmStatic
    fun isNotEmpty(value: Collection<*>?): Boolean = !value.isNullOrEmpty()

    /**
     * Commits the transaction while the activity can still take it: after its state is saved the
     * commit allows state loss, and a finishing or destroyed activity commits nothing.
     */
    @JvmStatic
    fun commitSafely(transaction: FragmentTransaction, activity: FragmentActivity) {
        if (activity.isFinishing || activity.isDestroyed) return
        if (activity.supportFragmentManager.isStateSaved) {
            transaction.commitAllowingStateLoss()
        } else {
            transaction.commit()
        }
    }
}
