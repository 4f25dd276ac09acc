package com.pelmebex.recycleview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** The app's list view, which can also pull to refresh and load more at its end (both switchable). */
open class LRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {
    var pullRefreshEnabled = true
        private set

    var loadMoreEnabled = true
        private set

    fun setPullRefreshEnabled(enabled: Boolean) {
        pullRefreshEnabled = enabled
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        loadMoreEnabled = enabled
    }

    private var emptyView: android.view.View? = null
    private var refreshListener: app.core.list.listener.RefreshListener? = null
    private var refreshing = false
    private val emptyObserver = object : AdapterDataObserver() {
        override fun onChanged() = showEmpty()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = showEmpty()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = showEmpty()
    }

    /** The view shown in place of the list while it has no items. */
    fun setEmptyView(view: android.view.View?) {
        emptyView = view
        showEmpty()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        this.adapter?.unregisterAdapterDataObserver(emptyObserver)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(emptyObserver)
        showEmpty()
    }

    private fun showEmpty() {
        val empty = emptyView ?: return
        val none = (adapter?.itemCount ?: 0) == 0
        empty.visibility = if (none) VISIBLE else GONE
        visibility = if (none) GONE else VISIBLE
    }

    fun setOnRefreshListener(listener: app.core.list.listener.RefreshListener?) {
        refreshListener = listener
    }

    /** Starts a refresh, unless one is running: the listener loads the data. */
    fun refresh() {
        if (refreshing || !pullRefreshEnabled) return
        refreshing = true
        refreshListener?.refreshData()
    }

    /** Ends any refresh and starts a new one. */
    fun forceToRefresh() {
        refreshing = false
        refresh()
    }

    /** The refresh is done; pageSize items were loaded. */
    fun refreshComplete(pageSize: Int) {
        refreshing = false
        showEmpty()
    }

    /** No refresh running, as before a first load (the older lists' name). */
    fun resetState() = refreshComplete(0)

    /** The older screens' refresh listener, told on each refresh as the other one is. */
    fun setOnRefreshListener(listener: com.pelmebex.recycleview.interfaces.OnRefreshListener?) {
        setOnRefreshListener(listener?.let {
            object : app.core.list.listener.RefreshListener {
                override fun refreshData() = it.onRefresh()
            }
        })
    }
}
