package app.core.base.pay.field

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.pelmebex.base.dialog.PayableSelectedDialog
import com.velbedex.print.type.PayableItemTypeEnum

/**
 * The pay state of what a screen sells (a study guide's package or one of its items): paid, sold
 * as a package, over, its price; paramBean is what the pay screen is given, built by
 * updateParamBean from these fields.
 */
class PayFieldObs {
    val isPay = ObservableBoolean(false)
    val packaged = ObservableBoolean(true)
    val over = ObservableBoolean(false)
    val priceY = ObservableField<String?>()
    var sn: String? = null
    var name: String? = null
    var paramBean: PayableSelectedDialog.InnerParam? = null

    fun updateParamBean() {
        paramBean = PayableSelectedDialog.InnerParam().also {
            it.sn = sn
            it.type = PayableItemTypeEnum.LIB_RESOURCE_ACTIVITY.rawValue
            it.name = name
            it.priceY = priceY.get()
        }
    }
}
