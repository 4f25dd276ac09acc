/*
 * Declares a paged query of orders and their shape. page is an Apollo Input, so the Builder's
 * default Input.absent() leaves the page unspecified. Each Order has the same fields as a single
 * order, with its own Product holding the title and its own Detail holding the icon URL and
 * DiscountInfo; EcOrderQuery's Order reuses these two classes.
 */
package com.graphql.ec

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.pelmebex.base.bean.DiscountInfo
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery
import com.velbedex.order.OrdersQuery
import java.lang.reflect.Type

/** A page of the user's orders on the EC edition's server, each with its product and discounts. */
class EcOrdersQuery(page: com.apollographql.apollo.api.Input<Int>) :
    GqlQuery<EcOrdersQuery.Data>("EcOrdersQuery", Data::class.java, "page" to page) {

    class Data(@JvmField val orders: List<Order>?) : GqlData

    class Order(
        @JvmField val sn: String?,
        @JvmField val state: String?,
        @JvmField val paymentOrderId: String?,
        @JvmField val businessNum: String?,
        @JvmField val amount: Double?,
        @JvmField val paidPrice: Double?,
        @JvmField val paidAmount: Double?,
        @JvmField val createdAt: String?,
        @JvmField val updatedAt: String?,
        @JvmField val product: Product?,
        @JvmField val detail: Detail?,
        @JvmField @JsonAdapter(PayableAdapter::class) val payable: OrdersQuery.Payable?,
    )

    class Product(@JvmField val title: String?)

    class Detail(@JvmField val iconUrl: String?, @JvmField val discountInfo: DiscountInfo?)

    class AsCombinedCommodity : OrdersQuery.AsCombinedCommodity()

    class AsCertService : OrdersQuery.AsCertService()

    /**
     * Chooses the concrete Payable class by __typename: "CombinedCommodity" and "CertService" get
     * this file's subclasses, and any other name, or none, gets OrdersQuery.AsPayable. The Gson
     * context then parses the same JSON as that class.
     */
    class PayableAdapter : JsonDeserializer<OrdersQuery.Payable> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): OrdersQuery.Payable =
            context.deserialize(json, when (json.asJsonObject.get("__typename")?.asString) {
                "CombinedCommodity" -> AsCombinedCommodity::class.java
                "CertService" -> AsCertService::class.java
                else -> OrdersQuery.AsPayable::class.java
            })
    }

    class Builder {
        @JvmField
        var page: com.apollographql.apollo.api.Input<Int> = com.apollographql.apollo.api.Input.absent()
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
