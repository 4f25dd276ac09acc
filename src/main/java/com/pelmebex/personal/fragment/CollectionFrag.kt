/*
 * Shows a paged list of collected items of one type, taken from the "resource_itemid" argument.
 * loadData serves page 1 from the activity-shared view model's cacheMap when it has entries.
 * Otherwise it either asks the view model to send event 1028 or builds a LibCollectionQuery and
 * hands the response to CollectionMapper and CollectionObserver. onChanged receives bus events on
 * "collections_act", fills the adapter from vm.tempList, and switches between the empty and
 * content states. The fragment registers on the bus in initAction and must remove itself in
 * onDetach.
 */
package com.pelmebex.personal.fragment

import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import support.rx.RxUtils
import com.velbedex.print.LibCollectionQuery
import com.velbedex.print.type.LibCollectionSourceEnum
import com.velbedex.print.type.LibCollectionTypeEnum
import com.pelmebex.base.view.decoration.LinearItemDecoration
import com.pelmebex.base.base.BaseFragmentX
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.bus.EventBus
import com.pelmebex.beauty.container.ContainerLayout
import com.pelmebex.network.ApiClient
import com.pelmebex.personal.R
import com.pelmebex.personal.adapter.CollectionAdapter
import com.pelmebex.personal.databinding.PersonalFragCollectionBinding
import com.pelmebex.personal.viewmodel.CollectionMapper
import com.pelmebex.personal.viewmodel.CollectionObserver
import com.pelmebex.base.vm.CollectionVm
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import h.f.a.i.h_2
import h.f.a.i.r.n_2

class CollectionFrag : BaseFragmentX<PersonalFragCollectionBinding>(),
    Observer<PrintEventBean> {
    /**
     * Shared by every fragment of the same activity, so cacheMap and collectionMap are keyed by
     * type, while tempList is not keyed, which is why onChanged checks value2.
     */
    private val vm: CollectionVm by activityViewModels()
    var adapter: CollectionAdapter? = null
    /**
     * Page 1 selects the cache check and full replacement of the adapter, and later pages append.
     */
    private var page = 1//当前页数
    private var collectionType = ""//收藏需要的类型
    /**
     * Set by onRefresh; once true, a page-1 cache hit no longer refills the adapter.
     */
    private var refreshing = false//是否刷新,用来区分是否是刷新数据

    override fun setLayoutId() = R.layout.personal_frag_collection

    override fun initAction() {
        EventBus.getDefault()
            .with("collections_act", PrintEventBean::class.java)
            .observe(this, this)
        // A missing argument gives an empty type, which matches none of the click branches.
        collectionType = arguments?.getString("resource_itemid") ?: ""

        mDatabind.personalFragcollectRefresh.x(true)
        mDatabind.personalFragcollectRefresh.setRefreshHeader(ClassicsHeader(mContext))
        mDatabind.personalFragcollectRefresh.setRefreshFooter(ClassicsFooter(mContext))
        val recyclerView = mDatabind.personalFragcollectRecycler
        val context = recyclerView.context
        val manager = LinearLayoutManager(context)
        val decoration = LinearItemDecoration(context)
        // Spaces rows apart with transparent paint, so the divider shows as a gap.
        decoration.setDividerHeight(12)
        decoration.paint.color = ContextCompat.getColor(context, R.color.base_transparent)
        recyclerView.layoutManager = manager
        recyclerView.addItemDecoration(decoration)
        adapter = CollectionAdapter()
        mDatabind.personalFragcollectRecycler.adapter = adapter
        mDatabind.personalFragcollectRefresh.A { onRefresh() }
        // The "resource" branch passes the item's id and title, while "special_topic" passes only
        // the id; any other type does nothing on click.
        adapter?.setOnItemClickListener { _, bean ->
            when (collectionType) {
                "book" -> {

                }
                "resource" -> {
                    ARouter.getInstance()
                        .build("/res/ResourceDetailAct")
                        .withString("resource_itemid", bean.itemId)
                        .withString("key_resource_name", bean.title)
                        .navigation()
                }
                "special_topic" -> {
                    ARouter.getInstance()
                        .build("/tp/TopicMenuListAct")
                        .withString("resource_itemid", bean.itemId)
                        .navigation()
                }
            }
        }
        // Dismissed in onChanged on event tags 1028 or -6.
        showLoading()
        loadData()
    }


    private fun loadData() {
        // A cache hit on the first page skips both the event path and the network.
        if (page == 1 && vm.cacheMap[collectionType]
                .isNullOrEmpty().not()
        ) {
            mDatabind.personalFragcollectRefresh.o()
            mDatabind.personalFragcollectRefresh.l()
            // During a refresh, a cache hit leaves the current rows in place.
            if (refreshing.not()) {
                adapter?.setData(vm.cacheMap[collectionType]) ?: return
            }
            return
        }

        if (page == 1) {
            mDatabind.personalFragcollectRefresh.y(false)
        }
        // Entries already held for this type need no query, and the view model is asked to send
        // event 1028 tagged with the type, which onChanged then renders from vm.tempList.
        if (page == 1 && vm.collectionMap[collectionType].isNullOrEmpty().not()) {
            vm.sendEvent(1028, value2 = collectionType)
        } else {
            val builder = LibCollectionQuery.builder()
            // 按key查找收藏类型,找不到时用$UNKNOWN
            var type = LibCollectionTypeEnum.`$UNKNOWN`
            // Linear scan by key, so "resource" picks the constant whose key equals "resource",
            // and an unmatched type stays $UNKNOWN.
            for (value in LibCollectionTypeEnum.values()) {
                if (value.key == collectionType) {
                    type = value
                    break
                }
            }
            builder.resourceType = type
            builder.resourceSource = LibCollectionSourceEnum.LIB_RESOURCE
            builder.page = h_2.b(page)
            n_2.a(builder.resourceType, "resourceType == null")
            n_2.a(builder.resourceSource, "resourceSource == null")
            val query = LibCollectionQuery(builder.resourceType, builder.resourceSource, builder.page)
            val observable = RxUtils.fromCall(vm.apolloApi.b(query))
            // The subscription is kept on the view model.
            vm.observerLog = ApiClient.getClient()
                .request(observable)
                .map(CollectionMapper(vm, collectionType))
                .subscribeWith(CollectionObserver(vm, collectionType))
        }

    }

    /**
     * Reloads with the current page value and does not reset it to 1.
     */
    override fun onRefresh() {
        refreshing = true
        loadData()
    }


    override fun onChanged(t: PrintEventBean?) {
        when (t?.eventTag) {
            1028 -> {
                dismissLoading()
                mDatabind.personalFragcollectRefresh.o()
                mDatabind.personalFragcollectRefresh.l()
                // Events tagged for another type are ignored, since tempList holds whichever type
                // was loaded last.
                if (t?.value2 == collectionType) {
                    if (page == 1) {
                        adapter?.setData(vm.tempList)
                    } else {
                        adapter?.setDataAll(vm.tempList)
                    }
                    if (adapter?.data.isNullOrEmpty()) {
                        mDatabind.personalFragcollectContainer.showEmpty()
                    } else {
                        mDatabind.personalFragcollectContainer.switchState(ContainerLayout.State.CONTENT)
                    }

                    //根据返回数据判断是否有更多数据
                    if (vm.tempList.isNullOrEmpty()) {
                        mDatabind.personalFragcollectRefresh.y(true)
                        if (page > 1) {
                            page -= 1
                        }
                    }
                }

            }
            -6 -> {
                dismissLoading()
                mDatabind.personalFragcollectRefresh.o()
                mDatabind.personalFragcollectRefresh.l()
            }
        }
    }

    /**
     * Pairs with the registration in initAction.
     */
    override fun onDetach() {
        EventBus.getDefault()
            .with("collections_act", PrintEventBean::class.java)
            .removeObserver(this)
        super.onDetach()
    }
}
