/*
 * Wraps an inner adapter and hands it the item count, view types, holder creation and binding, so
 * both show the same rows.
 */
package com.pelmebex.recycleview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** The adapter an LRecyclerView shows: the list's own adapter, whose rows and changes it passes on. */
class LRecyclerViewAdapter(private val inner: RecyclerView.Adapter<RecyclerView.ViewHolder>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    init {
        // Only whole-list changes of the inner adapter are passed on, each as a full refresh of
        // this one.
        inner.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
        })
    }

    override fun getItemCount() = inner.itemCount

    override fun getItemViewType(position: Int) = inner.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = inner.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = inner.onBindViewHolder(holder, position)
}
