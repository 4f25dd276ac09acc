package com.pelmebex.common.navigation

import android.view.View
import androidx.annotation.IdRes
import androidx.navigation.findNavController

/** Follows the action of the navigation graph that hosts the view. */
fun View.navigateTo(@IdRes actionId: Int) {
    findNavController().navigate(actionId)
}
