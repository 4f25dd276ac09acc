/*
 * Base for list-item binders that fill a data-bound view from an IItemBean. Subclasses implement
 * bindItem, and the owning adapter sets the two click callbacks and, if it needs one, the action
 * view, which starts as null here. getActivity finds the hosting activity on its first call and
 * reuses it afterwards.
 */
package com.pelmebex.base.ui.floor

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding
import com.pelmebex.base.bean.IItemBean
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper

abstract class AbsDataBindInject(var databind: ViewDataBinding) {

    open var itemActionView: View? = null

    var onItemClickListener: ((Int, IItemBean) -> Unit)? = null

    var onItemActionClickListener: ((Int, IItemBean) -> Unit)? = null

    abstract fun bindItem(position: Int, item: IItemBean, index: Int)

    fun getActivity(): AppCompatActivity {
        return activityLazy.value
    }

    // Hilt wraps fragment contexts, so unwrap it to reach the hosting activity
    private val activityLazy = lazy {
        var context: Context = databind.root.context
        if (context is FragmentContextWrapper) {
            context = context.baseContext
        }
        // The cast throws unless the context is an AppCompatActivity, either directly or inside
        // one FragmentContextWrapper layer.
        context as AppCompatActivity
    }
}
