package com.pelmebex.beauty.timepick

/** Told when a [WheelView]'s current item changes. */
fun interface OnWheelChangedListener {
    fun onChanged(wheel: WheelView, oldValue: Int, newValue: Int)
}
