package com.pelmebex.base.bean

/** A push message: what to do (action) and its parameters, e.g. the page to open. */
class PushMsgBean {
    var action: String? = null
    var params: PushParams? = null

    class PushParams {
        var path: String? = null
    }

    override fun toString() = "PushMsgBean(action=$action, path=${params?.path})"
}
