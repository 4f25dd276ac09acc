/*
 * Used as an RxJava map step: it turns a study-guide query response into an SgHomeBean, stores it
 * on the view model as a side effect, and emits whether that happened. Each floor becomes an
 * SgHomeItemBean whose children are SgHomeItemBeans built from the floor's items, with each item's
 * resource type resolved through ResourceTypeHelper.
 */
package com.app.tools.ui.studyguide.vm

import com.apollographql.apollo.api.Response
import com.graphql.query.SgHomeQuery
import com.pelmebex.base.bean.IItemBean
import com.pelmebex.base.config.ItemStyle
import com.pelmebex.tools.model.SgHomeBean
import com.pelmebex.tools.model.SgHomeItemBean
import com.pelmebex.tools.ui.study_guide.vm.SgHomeVm
import com.pelmebex.tools.util.ResourceTypeHelper
import io.reactivex.functions.Function

/** Reads the study guide of the answer into the view model's data; true once it is there. */
class SgHomeMapFunction(private val vm: SgHomeVm) : Function<Response<SgHomeQuery.Data>, Boolean> {
    override fun apply(response: Response<SgHomeQuery.Data>): Boolean {
        // A response that has no data or no resourceActivity leaves vm.data as it was and yields
        // false.
        val guide = response.data?.resourceActivity ?: return false
        // A null floors list, or a null items list in a floor, stays null rather than becoming
        // empty.
        val floors = guide.floors?.map { floor ->
            SgHomeItemBean().apply {
                id = floor.id
                itemId = floor.id
                title = floor.title
                // Only the exact uiStyle "three_line" picks the three-line layout; any other
                // value, null included, falls back to a list.
                uiStyle = if (floor.uiStyle == "three_line") ItemStyle.LINE_THREE else ItemStyle.LIST
                childrenList = floor.items?.map<SgHomeQuery.Item, IItemBean> { item ->
                    SgHomeItemBean().apply {
                        id = item.id
                        itemId = item.itemId
                        title = item.title
                        imageUrl = item.imageUrl
                        showType = ResourceTypeHelper.getResourceType(item.resourceType, null, null)
                        free = item.free
                        vip = item.vip
                        superVip = item.superVip
                        subscribed = item.subscribed
                        canPay = item.canPay
                        isPay = item.isPay
                        printY = item.printY
                    }
                }
            }
        }
        vm.data = SgHomeBean(
            guide.id, guide.title, guide.desc, guide.image, floors,
            guide.isPay, guide.packaged, guide.printY, guide.endTime,
        )
        return true
    }
}
