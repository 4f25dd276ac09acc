package com.pelmebex.network.bean

/** A back-end answer whose result is a list, in data. */
open class BaseArrayResponse<T> {
    var code = 0
    var message: String? = null
    var data: List<T>? = null
}
