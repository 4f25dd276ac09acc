/*
 * Sends RecordDesignsQueryAlt with a single, possibly null sn variable and reads the print
 * record's designs into RecordDesignsQuery's shapes.
 */
package app.graphql.alt

import app.graphql.main.RecordDesignsQuery
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** RecordDesignsQuery as the preview server names it. */
class RecordDesignsQueryAlt(sn: String?) :
    GqlQuery<RecordDesignsQueryAlt.Data>("RecordDesignsQueryAlt", Data::class.java, "sn" to sn) {

    class Data : GqlData {
        private val printRecord: RecordDesignsQuery.PrintRecord<Design>? = null

        fun printRecord() = printRecord
    }

    class Design : RecordDesignsQuery.Design()

    companion object {
        /**
         * This returns RecordDesignsQuery's builder, which only holds sn and has no build method.
         */
        @JvmStatic
        fun builder() = RecordDesignsQuery.Builder()
    }
}
