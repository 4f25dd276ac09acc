/*
 * Saves a new error paper by sending ErrorPaperInput through toMap, where every field but
 * clientMutationId is always sent, and reads back the new record's id and sn. A null input sends a
 * null variable.
 */
package com.api.graphql

import com.api.graphql.type.ErrorPaperInput
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Keeps an error paper made of the user's mistakes; answers its record. */
class ErrorPaperMutation(input: ErrorPaperInput?) :
    GqlMutation<ErrorPaperMutation.Data>("ErrorPaperMutation", Data::class.java, "input" to input?.toMap()) {
    class Data(@JvmField val errorPaper: ErrorPaper?) : GqlData

    class ErrorPaper(@JvmField val id: String?, @JvmField val sn: String?)

    class Builder {
        var input: ErrorPaperInput? = null
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
