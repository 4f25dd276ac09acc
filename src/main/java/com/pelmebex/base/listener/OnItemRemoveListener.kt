package com.pelmebex.base.listener

/** A list row asks to be removed. */
interface OnItemRemoveListener<T> {
    fun onItemRemove(data: T, position: Int)
}
