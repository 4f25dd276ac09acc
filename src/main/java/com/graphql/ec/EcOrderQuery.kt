/*
 * Declares a query for a single order by its sn, together with the order's shape. The protected
 * constructor lets a subclass send the same shape under another operation name, while the public
 * one uses "EcOrderQuery". The payable field is read through PayableAdapter, which picks the
 * concrete class from the JSON's __typename: "CombinedCommodity" and "CertService" map to this
 * file's subclasses, and any other or missing typename maps to OrdersQuery.AsPayable.
 */
package com.graphql.ec

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery
import com.velbedex.order.OrdersQuery
import java.lang.reflect.Type

/** One order on the EC edition's server (the shape the legacy OrderSnQuery answers too). */
open class EcOrderQuery protected constructor(name: String, sn: String?) :
    GqlQuery<EcOrderQuery.Data>(name, Data::class.java, "sn" to sn) {

    constructor(sn: String?) : this("EcOrderQuery", sn)

    class Data(@JvmField val order: Order?) : GqlData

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
        @JvmField val product: EcOrdersQuery.Product?,
        @JvmField val detail: EcOrdersQuery.Detail?,
        @JvmField @JsonAdapter(PayableAdapter::class) val payable: OrdersQuery.Payable?,
    )

    class AsCombinedCommodity : OrdersQuery.AsCombinedCommodity()

    class AsCertService : OrdersQuery.AsCertService()

    class PayableAdapter : JsonDeserializer<OrdersQuery.Payable> {
        /**
         * asJsonObject throws when payable is not a JSON object, so such a value fails the whole
         * parse.
         */
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): OrdersQuery.Payable =
            context.deserialize(json, when (json.asJsonObject.get("__typename")?.asString) {
                "CombinedCommodity" -> AsCombinedCommodity::class.java
                "CertService" -> AsCertService::class.java
                else -> OrdersQuery.AsPayable::class.java
            })
    }
}
