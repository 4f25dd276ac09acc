package com.pelmebex.common.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DensityUtils {
    /** The current time written in the given pattern. */
    @JvmStatic
    fun getNowString(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date())
}
