package com.pelmebex.base.util

object AppUtils {
    /** True for a string with text in it. */
    @JvmStatic
    fun isValid(value: String?): Boolean = !value.isNullOrBlank()
}
