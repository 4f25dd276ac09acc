package com.pelmebex.base.bean

/** A login the back end answered: the account's sn and its token. */
class LoginResponse {
    var sn: String? = null
    var auth_token: String? = null
}
