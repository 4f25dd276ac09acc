package app.api.remote.input

import com.apollographql.apollo.api.Input

/** The printer to unbind; the user's sn goes only when given. */
class UnbindPrinterInput(@JvmField val sn: String, userSn: Input<String>) {
    @JvmField val userSn: String? = userSn.value
}
