package com.velbedex.order

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.pelmebex.base.bean.DiscountInfo
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery
import com.schema.current.OrderDetailQuery
import java.lang.reflect.Type

/**
 * The user's payment orders (input narrows them: the state asked for), each with what it paid for
 * (payable, by its __typename: CombinedCommodity, CertService, or another Payable).
 */
open class OrdersQuery protected constructor(name: String, vararg variables: Pair<String, Any?>) :
    GqlQuery<OrdersQuery.Data>(name, Data::class.java, *variables) {

    constructor(input: String?) : this("OrdersQuery", "input" to input)

    class Data(@JvmField val orders: Orders?) : GqlData

    class Orders(@JvmField val list: List<Order>?)

    class Order(
        @JvmField val sn: String?,
        @JvmField val title: String?,
        @JvmField val state: String?,
        @JvmField val paymentOrderId: String?,
        @JvmField val businessNum: String?,
        @JvmField val amount: Double?,
        @JvmField val paidPrice: Double?,
        @JvmField val paidAmount: Double?,
        @JvmField val actualAmount: Double?,
        @JvmField val day: Int?,
        @JvmField val createdAt: String?,
        @JvmField val updatedAt: String?,
        @JvmField val discountInfo: DiscountInfo?,
        @JvmField val payable: Payable?,
    )

    /** What an order paid for. */
    @JsonAdapter(PayableAdapter::class)
    abstract class Payable {
        private val amountShortMsg: String? = null
        val iconUrl: String? = null

        fun amountShortMsg() = amountShortMsg
    }

    /** A membership bundle: its days and its member tab. */
    open class AsCombinedCommodity : Payable() {
        val day: Int? = null
        val memberTab: String? = null
        val name: String? = null
    }

    /** A certificate service. */
    open class AsCertService : Payable() {
        val multiCertiUrl: String? = null
        val redisOrderSn: String? = null
    }

    /** Any other payable commodity. */
    class AsPayable : OrderDetailQuery.PayableCommodity()

    class PayableAdapter : JsonDeserializer<Payable> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Payable =
            context.deserialize(json, when (json.asJsonObject.get("__typename")?.asString) {
                "CombinedCommodity" -> AsCombinedCommodity::class.java
                "CertService" -> AsCertService::class.java
                else -> AsPayable::class.java
            })
    }

    class Builder {
        /** The state of the orders asked for; all of them when null. */
        @JvmField
        var input: String? = null
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
