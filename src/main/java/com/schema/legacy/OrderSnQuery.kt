package com.schema.legacy

import com.graphql.ec.EcOrderQuery

/** One of the user's orders by its sn, on the older schema; answered in EcOrderQuery's form. */
class OrderSnQuery(sn: String?) : EcOrderQuery("OrderSnQuery", sn) {
    class Builder {
        @JvmField
        var sn: String? = null
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
