/*
 * Fetches the print-page benefit list through Apollo and flattens it into adapter rows held in
 * adsItemList. loadPrintedAds runs PrintAdsQuery through the app's observable and scheduler
 * helpers. Its map step rebuilds the list as a side effect, section by section: coupon benefits
 * become single rows at once, while consumable benefits are buffered and emitted in rows of up to
 * two. The caller's Consumer is handed to AdsSubscriber, and the fragment reads adsItemList from
 * that callback.
 */
package com.pelmebex.base.ui.printfinish

import android.app.Application
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.app.base.ui.rx.AdsSubscriber
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.network.ApiClient
import com.velbedex.print.type.PrintedPageLocationEnum
import com.velbedex.print.type.WelfareAsTypeEnum
import com.pelmebex.base.bean.EmptyItemBean
import com.pelmebex.base.bean.IItemBean
import com.pelmebex.base.config.DisplayStyle
import com.pelmebex.base.config.ItemStyle
import com.pelmebex.base.config.ResourceType
import com.print.graphql.PrintAdsQuery
import support.rx.RxUtils
import com.pelmebex.base.util.AppUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import javax.inject.Inject

@HiltViewModel
class PrintedAdsVm @Inject constructor(
    application: Application, apolloClient: ApolloClient
) : BaseViewModel(application, apolloClient) {

    /**
     * loadPrintedAds clears this list when a response with data arrives and then refills it, so a
     * second load replaces the entries.
     */
    val adsItemList = arrayListOf<IItemBean>()

    fun loadPrintedAds(block: Consumer<Boolean>) {
        // The String result is always empty, because the mapper's work is its side effect on
        // adsItemList.
        val mapper = Function<Response<PrintAdsQuery.Data>, String> {
            // A response without data returns before the clear, so the previous entries stay in
            // place.
            val data = it.data ?: return@Function ""
            adsItemList.clear()

            data.sections?.let { sections ->
                (sections.filter { it.benefits.isNullOrEmpty().not() }).apply {
                    forEach { section ->
                        val items = mutableListOf<IItemBean>()
                        section.benefits?.forEach {
                            // Coupons are appended at once while consumables wait in the buffer,
                            // so the benefits [consumable A, coupon C, consumable B] give the rows
                            // C and then the pair [A, B].
                            if (it.type == WelfareAsTypeEnum.CONSUMABLE_COUPON || it.type == WelfareAsTypeEnum.MEMBER_COUPON) {
                                val item = AppUtils.createItemBean(-4)
                                item.imageUrl = it.imageUrl
                                item.route = it.route
                                item.fileType = ResourceType.IMAGE
                                item.showType = ResourceType.IMAGE
                                adsItemList.add(item)
                            }

                            // Benefit types other than the two coupon types and CONSUMABLE match
                            // neither branch and add nothing.
                            if (it.type == WelfareAsTypeEnum.CONSUMABLE) {
                                val item = EmptyItemBean().apply {
                                    imageUrl = it.imageUrl
                                    route = it.route
                                    uiStyle = ItemStyle.LINE_TWO
                                    showType = ResourceType.IMAGE
                                    fileType = ResourceType.IMAGE
                                    free = true
                                    vip = false
                                    superVip = false
                                    displayStyle = DisplayStyle.VERTICAL
                                }
                                items.add(item)
                                if (items.size >= 2) {
                                    // The buffer is copied before it is cleared, so each row keeps
                                    // its own two children.
                                    val childrenList = ArrayList<IItemBean>(items)
                                    adsItemList.add(EmptyItemBean().apply {
                                        itemViewType = -5
                                        this.childrenList = childrenList
                                    })
                                    items.clear()
                                }
                            }
                        }
                        // A leftover single consumable gets its own row at the end of its section,
                        // so buffering never crosses sections: three consumables give a row of two
                        // and a row of one.
                        if (items.size == 1) {
                            val childrenList = ArrayList<IItemBean>(items)
                            adsItemList.add(EmptyItemBean().apply {
                                itemViewType = -5
                                this.childrenList = childrenList
                            })
                            items.clear()
                        }
                    }
                }
            }
            return@Function ""
        }

        // The query always asks for the GENERAL location.
        val apolloResponseCallObservable = apolloApi.query(
            PrintAdsQuery.builder().location(PrintedPageLocationEnum.GENERAL).build()
        )
        val responseObservable = RxUtils.toObservable(apolloResponseCallObservable)
        // Each call overwrites the subscription stored in observerLog.
        observerLog = AppUtils.applySchedulers(
            AppUtils.getObservable2(ApiClient.getClient(), responseObservable).map(mapper)
        ).subscribeWith(AdsSubscriber(block))
    }
}
