package com.pelmebex.topic.adapter

import android.app.Activity
import android.view.View
import androidx.databinding.ViewDataBinding
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper

abstract class AbsDataBindInject<T>(var databind: ViewDataBinding) {
    var onItemClickListener: ((position: Int, data: Any, payload: Int) -> Unit)? = null

    // Hilt wraps the context of views inside fragments; unwrap it to reach the hosting activity
    val activity: Activity by lazy {
        val context = databind.root.context
        // Throws ClassCastException on first access if the context is not an Activity.
        if (context is FragmentContextWrapper) context.baseContext as Activity else context as Activity
    }
    /**
     * Defaults to the whole root; subclasses may override it.
     */
    open val itemActionView: View? = databind.root

    abstract fun bind(position: Int, data: T, payload: Int)
}
