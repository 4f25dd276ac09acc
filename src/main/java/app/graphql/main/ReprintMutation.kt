package app.graphql.main

import app.graphql.main.type.ReprintInput
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Prints one file (design) of a print record again on the printer given. */
class ReprintMutation(input: ReprintInput?) :
    GqlMutation<ReprintMutation.Data>("ReprintMutation", Data::class.java, "input" to input) {
    class Data(@JvmField val result: Result?) : GqlData

    class Result(@JvmField val status: String?, @JvmField val orderSns: List<String>?)

    class Builder {
        @JvmField
        var input: ReprintInput? = null
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
