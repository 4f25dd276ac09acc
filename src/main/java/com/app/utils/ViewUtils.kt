package com.app.utils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

object ViewUtils {
    /** Shows the adapter's items in the list, spanCount to a row. */
    @JvmStatic
    fun bindAdapter(list: RecyclerView, adapter: RecyclerView.Adapter<*>?, spanCount: Int) {
        list.layoutManager = GridLayoutManager(list.context, spanCount)
        list.adapter = adapter
    }
}
