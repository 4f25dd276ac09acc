package com.pelmebex.base.bean

/** The back end's answer to a conversion request: the sn under which its result is asked for. */
data class ConvertDocResponse(var sn: String? = null)
