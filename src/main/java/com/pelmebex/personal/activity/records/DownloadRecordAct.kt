/*
 * Lists the user's download records with search, paged refresh and load-more, and per-row actions
 * to open, share or delete a record. DownloadRecordsVm holds the keyword, page, records,
 * recordsEvery and response. loadRecords posts a Boolean to liveData, and this activity turns that
 * into adapter updates and the empty or content state. Delete builds a GraphQL mutation on the
 * view model's apolloApi and turns it into an Rx stream bound to ApiClient. It maps the reply with
 * parseDeleteResponse and reports through DeleteResultObserver to a callback that removes the row
 * or shows vm.errorMsg. Pull and load-more gestures are passed to ResourceRefreshListener, which
 * receives this activity.
 */
package com.pelmebex.personal.activity.records

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.api.graphql.DeleteDownloadRecordMutation
import com.api.graphql.my.DeleteDownloadRecordInput
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.internal.Utils
import support.rx.RxUtils
import com.pelmebex.base.dialog.DownloadTipDialog
import com.pelmebex.base.util.KeyboardUtils
import com.pelmebex.beauty.container.ContainerLayout
import com.pelmebex.network.ApiClient
import com.pelmebex.personal.R
import com.pelmebex.personal.adapter.DownloadRecordAdapter
import com.pelmebex.personal.bean.DownloadResourceResponse
import com.pelmebex.personal.databinding.PersonalDownloadActBinding
import com.pelmebex.personal.listener.refresh.ResourceRefreshListener
import com.pelmebex.personal.observer.DeleteResultObserver
import com.pelmebex.personal.viewmodel.DownloadRecordsVm
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
@Route(path = "/personal/DownloadRecordAct")
class DownloadRecordAct : Hilt_DownloadRecordAct<PersonalDownloadActBinding>() {
    /**
     * Set in loadData; every later use goes through a safe call.
     */
    var mAdapter: DownloadRecordAdapter? = null

    private val vm by viewModels<DownloadRecordsVm>()

    @Inject
    lateinit var downloadTipDialog: DownloadTipDialog

    override fun setLayoutId(): Int = R.layout.personal_act_download_record

    override fun setTopView(): View? = mDataBind.personalDownloadactActionBar.baseTitleRoot

    override fun loadData(savedInstanceState: Bundle?) {
        mDataBind.personalDownloadactActionBar.titleLeft.setOnClickListener {
            onBackPressed()
        }
        mDataBind.personalDownloadactActionBar.mTitle.setText(R.string.personal_my_download_record)
        mAdapter = DownloadRecordAdapter()
        mDataBind.personalDownloadactRecycler.layoutManager = LinearLayoutManager(this)
        mDataBind.personalDownloadactRecycler.adapter = mAdapter
        // Load-more stays on here, and the liveData observer later turns it off once no further
        // page is expected.
        mDataBind.personalDownloadactRefresh.setEnableAutoLoadMore(true)
        mDataBind.personalDownloadactRefresh.setEnableLoadMore(true)
        mDataBind.personalDownloadactRefresh.setRefreshHeader(ClassicsHeader(this))
        mDataBind.personalDownloadactRefresh.setRefreshFooter(ClassicsFooter(this))
        mDataBind.personalDownloadactRefresh.setOnRefreshLoadMoreListener(ResourceRefreshListener(this))
        // Makes the search box focusable only after it is tapped.
        mDataBind.personalDownloadactEtSearch.setOnClickListener {
            it.isFocusable = true
            it.isFocusableInTouchMode = true
            it.requestFocus()
        }

        // Hides the keyboard and clears focus, then reloads with the trimmed keyword. A null text
        // becomes "", so " cat " searches "cat".
        mDataBind.personalDownloadactBtnSearch.setOnClickListener {
            KeyboardUtils.hideSoftInput(this, mDataBind.personalDownloadactEtSearch)
            mDataBind.personalDownloadactEtSearch.isFocusable = true
            mDataBind.personalDownloadactEtSearch.clearFocus()
            vm.keyword = mDataBind.personalDownloadactEtSearch.text?.trim()?.toString() ?: ""
            vm.loadRecords()
        }

        // Opens the share dialog route with the record's resourceId and name.
        mAdapter?.setOnItemMoreListener { position, data ->
            data as DownloadResourceResponse
            ARouter.getInstance()
                .build("/base/ShowResShareDialogAct")
                .withString("resource_itemid",data.resourceId)
                .withString("key_resource_name", data.name)
                .withString("photo_url","mDatabind.resRdactVpImgs.data[0]")
                .navigation()
        }
        mAdapter?.setOnItemDeleteListener { position, data ->
            data as DownloadResourceResponse
            showLoading()
            // Called by DeleteResultObserver. It hides loading in both cases. On true it removes
            // the same index from the adapter and from vm.records, keeping both lists in step. On
            // false it shows vm.errorMsg.
            val result: (Boolean) -> Unit = {
                hideLoading()
                if(it){
                    mAdapter?.remove(position)
                    // The index is the one captured when the row was clicked, so both lists must
                    // still line up with the adapter.
                    vm.records.removeAt(position)
                    updateEmptyState()
                }else{
                    tip(vm.errorMsg)
                }
            }
            // builds the delete mutation for this record and sends it through the api client
            val absentInput = Input.absent<String>()
            // A null id is sent as an empty string.
            val id = data.id ?: ""
            Utils.__checkNotNull(id, "id == null")
            // The second field is left absent, so only the id goes into the input.
            val input = DeleteDownloadRecordInput(id, absentInput)
            val builder = DeleteDownloadRecordMutation.builder()
            builder.input = input
            Utils.__checkNotNull(input, "input == null")
            val mutation = DeleteDownloadRecordMutation(builder.input)
            val source = RxUtils.toObservable(vm.apolloApi.mutate(mutation))
            val client = ApiClient.getClient()
            // The subscription is kept in vm.observerLog; applySchedulers wraps the mapped stream
            // before subscribing.
            vm.observerLog = RxUtils.applySchedulers(RxUtils.bindClient(client, source).map { DownloadRecordsVm.parseDeleteResponse(it) })
                .subscribeWith(DeleteResultObserver(result, vm))
        }
        mAdapter?.setOnItemClickListener { position, data ->
            data as DownloadResourceResponse
            ARouter.getInstance()
                .build("/res/ResourceDetailAct")
                .withString("resource_itemid",data.resourceId)
                .withString("key_resource_name", data.name)
                .navigation()
        }

        // true means the load succeeded. On page 1 the list is replaced and load-more stays on
        // only if totalCount exceeds the page size. For example, 25 total against 10 received
        // keeps it on, 8 against 8 turns it off, and a null response counts as 0. Later pages
        // append recordsEvery, and an empty page turns load-more off.
        vm.liveData.observe(this) {
            // Stops every indicator, since any of the three may have started the request.
            hideLoading()
            mDataBind.personalDownloadactRefresh.finishRefresh()
            mDataBind.personalDownloadactRefresh.finishLoadMore()
            if (it) {
                if (vm.page == 1) {
                    mAdapter?.setData(vm.records)
                    mDataBind.personalDownloadactRefresh.setEnableLoadMore((vm.response?.totalCount ?: 0) > vm.recordsEvery.size)
                } else {
                    if (vm.recordsEvery.isNotEmpty()) {
                        mAdapter?.setDataAll(vm.recordsEvery)
                    }else{
                        mDataBind.personalDownloadactRefresh.setEnableLoadMore(false)
                    }
                }
            } else {
                // On failure the list shows whatever vm.records currently holds.
                mAdapter?.setData(vm.records)
            }
            updateEmptyState()
        }
        showLoading()
        vm.loadRecords()
    }

    /**
     * Shows the empty view when the adapter's data is null or empty, and content otherwise.
     */
    fun updateEmptyState() {
        if (mAdapter?.data.isNullOrEmpty()) {
            mDataBind.personalDownloadactContainer.showEmpty()
        } else {
            mDataBind.personalDownloadactContainer.showState(ContainerLayout.State.CONTENT)
        }
    }

}
