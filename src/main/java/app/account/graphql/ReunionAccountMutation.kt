package app.account.graphql

import app.account.graphql.type.ReunionAccountInput
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Merges the signed-in account and the one holding the same WeChat user into the account chosen (sn); the answer is its login. */
class ReunionAccountMutation(input: ReunionAccountInput?) :
    GqlMutation<ReunionAccountMutation.Data>("ReunionAccountMutation", Data::class.java, "input" to input) {
    class Data(@JvmField val reunionAccount: ReunionAccount?) : GqlData

    class ReunionAccount(@JvmField val user: User?)

    class User(@JvmField val sn: String?, @JvmField val authToken: String?)

    class Builder {
        @JvmField
        var input: ReunionAccountInput? = null
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
