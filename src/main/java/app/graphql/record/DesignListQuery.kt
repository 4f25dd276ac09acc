/*
 * Sends DesignListQuery with a single, possibly null sn variable and reads the same printRecord
 * shape as RecordDesignsQuery through its own Design subclass.
 */
package app.graphql.record

import app.graphql.main.RecordDesignsQuery
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** RecordDesignsQuery as the test server names it. */
class DesignListQuery(sn: String?) :
    GqlQuery<DesignListQuery.Data>("DesignListQuery", Data::class.java, "sn" to sn) {

    class Data : GqlData {
        private val printRecord: RecordDesignsQuery.PrintRecord<Design>? = null

        fun printRecord() = printRecord
    }

    class Design : RecordDesignsQuery.Design()

    companion object {
        /**
         * This returns RecordDesignsQuery's builder, which only holds sn.
         */
        @JvmStatic
        fun builder() = RecordDesignsQuery.Builder()
    }
}
