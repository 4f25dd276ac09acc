/*
 * Sends "DeleteRecordMutation" with the record's sn as its one variable; whether it worked is read
 * from Data.data.success.
 */
package core.print.graphql

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Deletes a finished print record. */
class DeleteRecordMutation(sn: String?) :
    GqlMutation<DeleteRecordMutation.Data>("DeleteRecordMutation", Data::class.java, "sn" to sn) {
    data class Data(@JvmField val data: Result?) : GqlData

    data class Result(@JvmField val success: Boolean)
}
