/*
 * Generic form of the item binder: bindItem takes a typed item T, and the single click callback
 * carries an extra third Int. The action view defaults to the binding's root rather than null.
 * getActivity unwraps one FragmentContextWrapper, casts the context to AppCompatActivity and
 * caches it; the cast throws for any other context.
 */
package com.pelmebex.base.ui.floor

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper

abstract class AbstractInject<T>(var databind: ViewDataBinding) {

    var onItemClickListener: ((Int, Any, Int) -> Unit)? = null

    open var itemActionView: View? = databind.root

    abstract fun bindItem(position: Int, item: T, index: Int)

    fun getActivity(): AppCompatActivity {
        return activityLazy.value
    }

    // Hilt wraps fragment contexts, so unwrap it to reach the hosting activity
    private val activityLazy = lazy {
        (if (databind.root.context is FragmentContextWrapper)
            (databind.root.context as FragmentContextWrapper).baseContext else databind.root.context) as AppCompatActivity
    }
}
