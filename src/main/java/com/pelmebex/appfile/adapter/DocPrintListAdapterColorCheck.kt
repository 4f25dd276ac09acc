/*
 * Reacts to a state image view: only when the state becomes CHECKED does it set the bean's color
 * to 2 and pass the bean to the adapter's update listener.
 */
package com.pelmebex.appfile.adapter

import com.pelmebex.beauty.StateImageView
import com.pelmebex.datasql.bean.DocPrintBean

class DocPrintListAdapterColorCheck(
    private val holder: DocPrintListAdapter,
    private val bean: DocPrintBean
) : (StateImageView.State) -> Unit {
    override fun invoke(
        state: StateImageView.State,
    ) {
        if (state == StateImageView.State.CHECKED) {
            bean.color = 2
            holder.onItemUpdateListener?.invoke(bean)
        }
    }
}
