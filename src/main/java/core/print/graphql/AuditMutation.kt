package core.print.graphql

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Approves or rejects a print record waiting for the printer admin's review. */
class AuditMutation(sn: String?, agree: Boolean) :
    GqlMutation<AuditMutation.Data>("AuditMutation", Data::class.java, "sn" to sn, "agree" to agree) {
    data class Data(@JvmField val data: Audit?) : GqlData

    data class Audit(@JvmField val result: Result?)

    data class Result(@JvmField val status: String?, @JvmField val message: String?)
}
