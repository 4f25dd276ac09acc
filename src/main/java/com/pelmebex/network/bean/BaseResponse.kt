package com.pelmebex.network.bean

/** The REST back end's answer: code 0 with the result in res, or an error code and message. */
open class BaseResponse<T> {
    var code = 0
    var message: String? = null
    var res: T? = null
}
