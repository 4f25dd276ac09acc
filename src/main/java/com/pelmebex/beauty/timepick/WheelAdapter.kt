package com.pelmebex.beauty.timepick

/** The items a [WheelView] shows. */
interface WheelAdapter {
    fun getItemsCount(): Int

    fun getItem(pos: Int): String?

    fun getMaximumLength(): Int
}
