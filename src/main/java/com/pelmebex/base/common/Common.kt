package com.pelmebex.base.common

import android.app.Activity
import androidx.fragment.app.FragmentTransaction

object Common {
    /** Commits the fragment transaction unless the screen is already going away. */
    @JvmStatic
    fun showTransaction(transaction: FragmentTransaction, activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        transaction.commitAllowingStateLoss()
    }
}
