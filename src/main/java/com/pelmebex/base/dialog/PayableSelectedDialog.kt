package com.pelmebex.base.dialog

import androidx.fragment.app.DialogFragment
import java.io.Serializable

/** The choice of how to pay for something; the screens hand it what is to be paid (InnerParam). */
class PayableSelectedDialog : DialogFragment() {
    /** What is to be paid: the payment order's sn and id, its name and its price in yuan. */
    class InnerParam : Serializable {
        var paySn: String? = null
        var payId: String? = null
        var name: String? = null
        var priceY: String? = null
    }
}
