package com.pelmebex.base.dialog

import java.io.Serializable

/** The choice of how to pay for something; the pay screens take what is paid for as an InnerParam. */
class PayableSelectedDialog {
    /**
     * What is paid for: a resource by its serial and type (a PayableItemTypeEnum raw value), or a
     * payment order by its sn and id; its name and price in yuan.
     */
    class InnerParam : Serializable {
        var sn: String? = null
        var type: String? = null
        var paySn: String? = null
        var payId: String? = null
        var name: String? = null
        var priceY: String? = null
    }
}
