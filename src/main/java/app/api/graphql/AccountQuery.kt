/*
 * Query for the signed-in account and its linked WeChat user. The builder holds the one optional
 * datetime format, and build passes it unchanged as the "format" variable.
 */
package app.api.graphql

import com.apollographql.apollo.api.Input
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery
import com.velbedex.ec.type.DatetimeFormatEnum

/** The signed-in account with the WeChat user linked to it. */
class AccountQuery private constructor(format: Input<DatetimeFormatEnum>) :
    GqlQuery<AccountQuery.Data>("AccountQuery", Data::class.java, "format" to format) {
    data class Data(val account: Account?) : GqlData

    data class Account(
        val sn: String?, val name: String?, val mobile: String?, val createdAt: String?, val wechat: Wechat?,
    )

    data class Wechat(val sn: String?, val name: String?, val createdAt: String?, val authtoken: String?)

    class Builder {
        /**
         * Starts absent, so build() without format() still hands Input.absent() over as the
         * variable.
         */
        private var format: Input<DatetimeFormatEnum> = Input.absent()

        fun format(format: Input<DatetimeFormatEnum>) = apply { this.format = format }

        fun build() = AccountQuery(format)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
