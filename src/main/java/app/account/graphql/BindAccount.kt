package app.account.graphql

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Binds the WeChat user of the authorisation code to the signed-in account; the answer is the bound account. */
class BindAccount(code: String?) : GqlMutation<BindAccount.Data>("BindAccount", Data::class.java, "code" to code) {
    class Data(@JvmField val bind: Bind?) : GqlData

    class Bind(@JvmField val createdAt: String?, @JvmField val user: User?)

    class User(
        @JvmField val createdAt: String?,
        @JvmField val name: String?,
        @JvmField val sn: String?,
        @JvmField val authToken: String?,
    )
}
