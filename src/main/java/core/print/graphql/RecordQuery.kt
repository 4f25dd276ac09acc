/*
 * Queries "RecordQuery" for a printer's sn with optional mode and status filters, and reads
 * records at Data.data.groups[i].records.
 */
package core.print.graphql

import com.apollographql.apollo.api.Input
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The print records of a printer, grouped; mode and status narrow the records asked for. */
class RecordQuery(sn: String?, mode: Input<Int>, status: Input<Int>) :
    GqlQuery<RecordQuery.Data>("RecordQuery", Data::class.java, "sn" to sn, "mode" to mode, "status" to status) {
    data class Data(@JvmField val data: Records?) : GqlData

    data class Records(@JvmField val groups: List<Group>?)

    data class Group(@JvmField val records: List<Record>?)

    /**
     * Every Record field is declared non-null, unlike the nullable wrappers around it.
     */
    data class Record(
        @JvmField val sn: String,
        @JvmField val title: String,
        @JvmField val date: String,
        @JvmField val pages: Int,
        @JvmField val copies: Int,
        @JvmField val done: Boolean,
        @JvmField val state: String,
        @JvmField val humanState: String,
        @JvmField val user: UserInfo,
    )

    data class UserInfo(@JvmField val id: String, @JvmField val name: String, @JvmField val flag: Boolean)

    class Builder {
        @JvmField
        var sn: String? = null

        /**
         * Both filters start as Input.absent(), the Apollo value for "not given", until a caller
         * sets them.
         */
        @JvmField
        var mode: Input<Int> = Input.absent()

        @JvmField
        var status: Input<Int> = Input.absent()
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
