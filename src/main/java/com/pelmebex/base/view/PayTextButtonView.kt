/*
 * A text button that opens the pay selection screen with its paramBean. Clicks are throttled to
 * one per 1500 ms, and paramBean is read at click time, so it can be set any time after
 * construction.
 */
package com.pelmebex.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.base.dialog.PayableSelectedDialog
import com.pelmebex.beauty.textview.TextButtonView
import com.pelmebex.common.log.Logger2
import com.pelmebex.base.listener.ThrottleClickListener

class PayTextButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextButtonView(context, attrs, defStyleAttr) {

    var paramBean: PayableSelectedDialog.InnerParam? = null
        set(value) {
            field = value
        }

    init {
        super.setOnActionClickListener(
            ThrottleClickListener(1500L,
                View.OnClickListener {
                    // The bean goes to the /pay/PayableSelectedTransAct route as a serializable
                    // extra; with no bean the click only logs a warning.
                    paramBean?.let {
                        ARouter.getInstance().build("/pay/PayableSelectedTransAct")
                            .withSerializable("key_serializable_bean", it)
                            .navigation()
                    } ?: kotlin.run {
                        Logger2.warn("paramBean can not be null")
                    }
                }
            )
        )
    }
}
