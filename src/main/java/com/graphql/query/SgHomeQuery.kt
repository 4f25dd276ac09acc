package com.graphql.query

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery
import com.velbedex.ec.type.DatetimeFormatEnum

/**
 * A study guide (a resource activity) by its id: its cover and texts, its price and end time (in
 * the format asked), whether the user paid, and its sections with their items.
 */
class SgHomeQuery(id: String, format: DatetimeFormatEnum) :
    GqlQuery<SgHomeQuery.Data>("SgHomeQuery", Data::class.java, "id" to id, "format" to format.value) {
    class Data(@JvmField val resourceActivity: ResourceActivity?) : GqlData

    class ResourceActivity(
        @JvmField val id: String?, @JvmField val title: String?, @JvmField val desc: String?, @JvmField val image: String?,
        @JvmField val isPay: Boolean?, @JvmField val packaged: Boolean?, @JvmField val printY: String?,
        @JvmField val endTime: String?, @JvmField val floors: List<Floor>?,
    )

    class Floor(@JvmField val id: String?, @JvmField val title: String?, @JvmField val uiStyle: String?, @JvmField val items: List<Item>?)

    class Item(
        @JvmField val id: String?, @JvmField val itemId: String?, @JvmField val title: String?, @JvmField val imageUrl: String?,
        @JvmField val resourceType: String?, @JvmField val free: Boolean?, @JvmField val vip: Boolean?,
        @JvmField val superVip: Boolean?, @JvmField val canPay: Boolean?, @JvmField val isPay: Boolean?,
        @JvmField val printY: String?, @JvmField val subscribed: Boolean?,
    )

    class Builder {
        var id: String = ""
        var format: DatetimeFormatEnum = DatetimeFormatEnum.TS
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
