package com.app.module.list.parent

import com.app.base.adapter.BaseMultiTypeAdapter
import com.pelmebex.base.bean.IItemBean

/**
 * A list of parent items (sections), each showing its children; clicks on a child and on a
 * child's action go to the listeners set here, which the subclass hands to its child lists.
 */
abstract class BaseParentAdapter : BaseMultiTypeAdapter<IItemBean>() {
    private var childItemClick: ((Int, IItemBean) -> Unit)? = null
    private var childItemActionClick: ((Int, IItemBean) -> Unit)? = null

    protected val onChildItemClickListener: ((Int, IItemBean) -> Unit)?
        get() = childItemClick

    protected val onChildItemActionClickListener: ((Int, IItemBean) -> Unit)?
        get() = childItemActionClick

    fun setOnChildItemClickListener(listener: ((Int, IItemBean) -> Unit)?) {
        childItemClick = listener
    }

    fun setOnChildItemActionClickListener(listener: ((Int, IItemBean) -> Unit)?) {
        childItemActionClick = listener
    }
}
