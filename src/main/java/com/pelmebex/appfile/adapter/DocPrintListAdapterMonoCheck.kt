/*
 * Same pattern as the colour callback, but on CHECKED it writes color 1; other states are ignored
 * and a null update listener means nothing is reported.
 */
package com.pelmebex.appfile.adapter

import com.pelmebex.beauty.StateImageView
import com.pelmebex.datasql.bean.DocPrintBean

class DocPrintListAdapterMonoCheck(
    private val holder: DocPrintListAdapter,
    private val bean: DocPrintBean
) : (StateImageView.State) -> Unit {
    override fun invoke(
        state: StateImageView.State,
    ) {
        if (state == StateImageView.State.CHECKED) {
            bean.color = 1
            holder.onItemUpdateListener?.invoke(bean)
        }
    }
}
