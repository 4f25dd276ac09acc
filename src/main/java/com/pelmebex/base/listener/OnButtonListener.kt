package com.pelmebex.base.listener

/** The two buttons of an ask dialog. */
interface OnButtonListener {
    fun onPositive()

    fun onNegative()
}
