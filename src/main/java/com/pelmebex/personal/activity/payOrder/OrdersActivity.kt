/*
 * Shows the user's orders in a list with pull-to-refresh and, when the network is up at start,
 * load-more paging. The activity observes the view model's mOrderLive, and onChanged branches on
 * the PrintEventBean tag. Tag -6 ends loading and shows any error. Tag 1042 either appends a later
 * page or replaces the whole list. A second observer on the "orders_observer" event-bus channel
 * reloads the first page on tag 1044, and that channel is removed in onDestroy. Tapping an order
 * opens the detail screen with its sn.
 */
package com.pelmebex.personal.activity.payOrder

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.base.bean.OrderListBean
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.bus.EventBus
import com.pelmebex.base.util.NetworkUtils
import com.pelmebex.beauty.container.ContainerLayout
import com.pelmebex.personal.R
import com.pelmebex.personal.adapter.OrdersAdapter
import com.pelmebex.personal.databinding.PersonalActOrdersBinding
import com.pelmebex.personal.viewmodel.OrdersVm
import com.pelmebex.widget.toast.ToastHelper
import com.scwang.smart.refresh.footer.ClassicsFooter
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
@Route(path = "/personal/OrdersAct")
class OrdersActivity : Hilt_OrdersActivity<PersonalActOrdersBinding>(), Observer<Any> {
    /**
     * Created lazily and scoped to this activity, so it outlives configuration changes.
     */
    private val viewModel by viewModels<OrdersVm>()
    val mOrdrsVm get() = viewModel

    /**
     * Assigned in loadData before any observer is registered, because onChanged uses it.
     */
    lateinit var  mAdapter:OrdersAdapter

    override fun setLayoutId(): Int =R.layout.personal_act_orders

    override fun setTopView(): View?=mDataBind.personalOrdersActTop.baseTitleRoot

    override fun loadData(savedInstanceState: Bundle?) {

        //初始化title
        mDataBind.personalOrdersActTop.mTitle.setText(R.string.personal_my_orders)
        mDataBind.personalOrdersActTop.titleLeft.setOnClickListener {
            finish()
        }

        mAdapter= OrdersAdapter(this)
        mDataBind.personalOrdersActRecycler.layoutManager= LinearLayoutManager(this)
        mDataBind.personalOrdersActRecycler.adapter=mAdapter

        // The activity itself is the observer, bound to its own lifecycle.
        mOrdrsVm.mOrderLive.observe(this,this)
        mAdapter.setOnItemClickListener { position, item ->
            val bean=item as OrderListBean
            ARouter.getInstance()
                .build("/personal/OrderDetailAct")
                .withSerializable("key_order_sn",bean.sn)
                .navigation()
        }
        mDataBind.personalOrdersActRefresh.setOnRefreshListener {
            mOrdrsVm.getOrders()
        }
        // Load-more is set up only if the network is available when the screen opens; otherwise
        // only pull-to-refresh can fetch orders.
        if(NetworkUtils.isAvailable(this)){
            mDataBind.personalOrdersActRefresh.setEnableLoadMore(true)
            mDataBind.personalOrdersActRefresh.setRefreshFooter(ClassicsFooter(mContext))
            mDataBind.personalOrdersActRefresh.setOnLoadMoreListener { mOrdrsVm.getEcNextPageOrders() }
        }
        // PrintEventBean events posted on this channel reach OrderRefreshObserver only while the
        // activity is alive.
        EventBus.getDefault().with("orders_observer", PrintEventBean::class.java)
            .observe(this,OrderRefreshObserver())
        showLoading()
        mOrdrsVm.getOrders()
    }

    inner class OrderRefreshObserver: Observer<Any> {
        override fun onChanged(t: Any) {
            // A null event matches no branch and is ignored; any other type would throw on the
            // cast.
            val bean=t as PrintEventBean?
            when (bean?.eventTag) {
                1044 -> {
                    showLoading()
                    mOrdrsVm.getOrders()
                }
            }
        }

    }


    /**
     * Handles every result that the view model posts to mOrderLive.
     */
    override fun onChanged(t: Any) {
        val bean=t as PrintEventBean?
        when(bean?.eventTag){
            -6 -> {
                // Both calls are needed so the indicator stops whether the request came from a
                // pull or from showLoading.
                mDataBind.personalOrdersActRefresh.finishRefresh()
                hideLoading()
                if(!bean.errorMsg.isNullOrEmpty()){
                    ToastHelper.getHelper().show(bean.errorMsg)
                }
            }
            1042 -> {
                mDataBind.personalOrdersActRefresh.finishRefresh()
                hideLoading()

                // An itemIndex above 1 marks a later page. For example, itemIndex 2 appends
                // mOrderList, and an empty page sets no-more-data. An itemIndex of 1 or less
                // replaces the list.
                if (bean.itemIndex > 1) {
                    mDataBind.personalOrdersActRefresh.finishLoadMore()
                    if (mOrdrsVm.mOrderList.isNullOrEmpty() == true) {
                        mDataBind.personalOrdersActRefresh.setNoMoreData(true)
                    } else {
                        // mOrderList holds only the latest page, so it is added to the adapter's
                        // existing data.
                        mOrdrsVm.mOrderList?.let { mAdapter.data.addAll(it) }
                        mAdapter.notifyDataSetChanged()
                    }

                } else {
                    mAdapter.setData(mOrdrsVm.mOrderList)

                    if(mOrdrsVm.mOrderList.isNullOrEmpty()==true){
                        mDataBind.personalOrdersActEmpty.showEmpty()
                    }else{
                        mDataBind.personalOrdersActEmpty.showState(ContainerLayout.State.CONTENT)
                        // Clearing no-more-data after a fresh load lets paging resume, guarded the
                        // same way as the load-more setup.
                        if(NetworkUtils.isAvailable(this)){
                            mDataBind.personalOrdersActRefresh.setNoMoreData(false)
                        }
                    }
                }
            }
        }

    }

    override fun onDestroy() {
        // Drops the event-bus channel so no event reaches a destroyed activity.
        EventBus.getDefault().remove("orders_observer")
        super.onDestroy()
    }
}
