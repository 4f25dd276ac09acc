package com.velbedex.print

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Keeps the user's filter choice (its input as a map of fields). */
class SetUserFilterCacheMutation(input: Map<String, Any?>) :
    GqlMutation<SetUserFilterCacheMutation.Data>("SetUserFilterCacheMutation", Data::class.java, "input" to input) {
    class Data(@JvmField val setUserFilterCache: SetUserFilterCache?) : GqlData

    class SetUserFilterCache(@JvmField val success: Boolean?, @JvmField val message: String?)
}
