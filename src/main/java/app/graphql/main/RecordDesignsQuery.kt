/*
 * Sends RecordDesignsQuery with the sn variable and reads its printRecord. Every accessor can
 * return null, so callers must check each one. PrintRecord takes the design type as a parameter
 * and Design is open, which lets the Alt and DesignListQuery reuse both with their own Design
 * subclasses.
 */
package app.graphql.main

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The files (designs) of the print record sn: each one's picture, name, sn and print URL. */
class RecordDesignsQuery(sn: String?) :
    GqlQuery<RecordDesignsQuery.Data>("RecordDesignsQuery", Data::class.java, "sn" to sn) {

    class Data : GqlData {
        private val printRecord: PrintRecord<Design>? = null

        fun printRecord() = printRecord
    }

    class PrintRecord<D> {
        private val designs: List<D>? = null

        fun designs() = designs
    }

    /**
     * Each field is optional as received. editable and canReprint are Boolean objects, so a
     * missing flag is null rather than false.
     */
    open class Design {
        private val printImg: String? = null
        private val designName: String? = null
        private val id: String? = null
        private val editable: Boolean? = null
        private val printUrl: String? = null
        private val createdTime: String? = null
        private val sn: String? = null
        private val formatUrl: String? = null
        private val canReprint: Boolean? = null

        fun printImg() = printImg
        fun designName() = designName
        fun id() = id
        fun editable() = editable
        fun printUrl() = printUrl
        fun createdTime() = createdTime
        fun sn() = sn
        fun formatUrl() = formatUrl
        fun canReprint() = canReprint
    }

    class Builder {
        /**
         * The builder only carries sn and has no build method, so the query is made by passing
         * this value to the constructor.
         */
        @JvmField
        var sn: String? = null
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
