package com.pelmebex.personal.listener.refresh

import androidx.activity.viewModels
import com.pelmebex.personal.activity.records.DownloadRecordAct
import com.pelmebex.personal.viewmodel.DownloadRecordsVm
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/** Pulling the downloads down loads them again from the first page; pulling up loads the next page. */
class ResourceRefreshListener(private val act: DownloadRecordAct) : OnRefreshLoadMoreListener {
    private val vm by act.viewModels<DownloadRecordsVm>()

    override fun onRefresh(refreshLayout: RefreshLayout) = vm.loadRecords()

    override fun onLoadMore(refreshLayout: RefreshLayout) = vm.loadMore()
}
