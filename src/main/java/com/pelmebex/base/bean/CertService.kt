package com.pelmebex.base.bean

import com.velbedex.order.OrdersQuery
import java.io.Serializable

/** A certificate service an order paid for: its icon, its certificates' picture and its own order. */
class CertService : Serializable {
    var iconUrl: String? = null
    var multiCertiUrl: String? = null
    var redisOrderSn: String? = null

    companion object {
        @JvmStatic
        fun parseToThis(payable: OrdersQuery.AsCertService) = CertService().also {
            it.iconUrl = payable.iconUrl
            it.multiCertiUrl = payable.multiCertiUrl
            it.redisOrderSn = payable.redisOrderSn
        }
    }
}
