/*
 * Holds one serializable print record. The no-argument constructor fills in defaults, and the
 * companion builder overwrites every field from that starting point. The lastRecord flag is
 * declared outside the primary constructor, so data-class equality, copy and toString ignore it.
 */
package com.pelmebex.datasql.bean

import java.io.Serializable

data class PrintRecordBean(
    var adminCreate: Int,
    var copies: Int,
    var createdTime: String,
    var creator: UserBean,
    var name: String,
    var pages: Int,
    var sn: String,
    var selfCreated: Int,
    var state: String,
    var humanState: String,
) : Serializable {
    /**
     * Defaults are copies 1, pages 1, selfCreated PRINT_RECORD_VALUE_ONE and adminCreate 0. The
     * builder never produces an adminCreate of 0.
     */
    constructor() : this(
        adminCreate = 0,
        copies = 1,
        createdTime = "",
        creator = UserBean(),
        name = "",
        pages = 1,
        sn = "",
        selfCreated = PRINT_RECORD_VALUE_ONE,
        state = "",
        humanState = "")

    /** Whether this is the last record of the list (no more pages follow). */
    @Transient
    private var lastRecord = false

    fun setLastRecord(last: Boolean) {
        lastRecord = last
    }

    fun isLastRecord() = lastRecord

    companion object {
        /** The state of an order that waits for the printer admin's review. */
        const val STATE_WAITING_REVIEW = "waiting_review"

        const val PRINT_RECORD_VALUE_ONE = 1
        const val PRINT_RECORD_VALUE_TWO = 2

        @JvmStatic
        @JvmOverloads
        fun buildPrintRecord(
            adminCreate: Boolean,
            copies: Int,
            createdTime: String,
            name: String,
            creator: UserBean,
            pages: Int,
            sn: String,
            selfCreated: Int = PRINT_RECORD_VALUE_ONE,
            state: String,
            humanState: String,
        ): PrintRecordBean {
            val printRecordBean = PrintRecordBean()
            with(printRecordBean) {
                this.adminCreate = if (adminCreate) PRINT_RECORD_VALUE_ONE else PRINT_RECORD_VALUE_TWO
                this.copies = copies
                this.createdTime = createdTime
                this.name = name
                this.creator = creator
                this.pages = pages
                this.sn = sn
                this.selfCreated = selfCreated
                this.state = state
                this.humanState = humanState
            }
            return printRecordBean
        }
    }
}
