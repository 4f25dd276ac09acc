package com.pelmebex.base.dialog

import java.io.Serializable

/** The choice of how to pay for something; the pay screen takes what is paid for as an InnerParam. */
class PayableSelectedDialog {
    /** What is paid for: its serial, its type (a PayableItemTypeEnum raw value), name and price in yuan. */
    class InnerParam : Serializable {
        var sn: String? = null
        var type: String? = null
        var name: String? = null
        var priceY: String? = null
    }
}
