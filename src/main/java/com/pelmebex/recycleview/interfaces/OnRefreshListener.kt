package com.pelmebex.recycleview.interfaces

/** The older screens' pull-to-refresh listener of an LRecyclerView: reload the list. */
interface OnRefreshListener {
    fun onRefresh()
}
