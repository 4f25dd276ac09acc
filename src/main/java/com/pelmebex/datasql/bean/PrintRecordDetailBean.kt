/*
 * Holds one file line of a print record, with three factory overloads that each start from an
 * all-default instance and overwrite only the fields their source supplies. Fields a factory
 * leaves alone keep their defaults: one copy, pages 1 to 1, and an empty sn and state.
 */
package com.pelmebex.datasql.bean

import kotlin.jvm.JvmStatic

/**
 * Only constructor properties take part in the generated equals, hashCode, toString and copy, so
 * canReprint is ignored by comparisons and resets to false in a copy.
 */
data class PrintRecordDetailBean(
    var copies: Int = 1,
    var failedReason: String? = null,
    var humanState: String? = null,
    var name: String? = null,
    var previewUrl: String? = null,
    var printUrl: String? = null,
    var sn: String = "",
    var state: String = "",
    var startPage: Int = 1,
    var endPage: Int = 1,
) {
    /** Whether the back end lets this file of the record be printed again. */
    var canReprint: Boolean = false

    /**
     * JvmStatic lets Java callers use these factories as static methods on the class itself.
     */
    companion object {
        @JvmStatic
        fun buildRecordDetail(
            copies: Int,
            failedReason: String?,
            humanState: String?,
            name: String?,
            previewUrl: String?,
            printUrl: String?,
            sn: String,
            state: String
        ) = PrintRecordDetailBean().apply {
            // This overload never sets a page range, so startPage and endPage stay at 1.
            this.copies = copies
            this.failedReason = failedReason
            this.humanState = humanState
            this.name = name
            this.previewUrl = previewUrl
            this.printUrl = printUrl
            this.sn = sn
            this.state = state
        }

        @JvmStatic
        fun buildRecordDetail(
            copies: Int,
            name: String?,
            previewUrl: String?,
            printUrl: String?,
            sn: String,
            state: String,
            startPage: Int,
            endPage: Int,
            humanState: String?
        ) = PrintRecordDetailBean().apply {
            // This overload never sets failedReason, so it stays null.
            this.copies = copies
            this.name = name
            this.previewUrl = previewUrl
            this.printUrl = printUrl
            this.sn = sn
            this.state = state
            this.startPage = startPage
            this.endPage = endPage
            this.humanState = humanState
        }

        /** A file (design) of a print record: its picture, name and sn, the URL it prints from. */
        @JvmStatic
        fun buildRecordDetail(
            printImg: String?,
            designName: String?,
            id: String?,
            editable: Boolean?,
            printUrl: String?,
            createdTime: String?,
            templateId: String?,
            formatUrl: String,
        ) = PrintRecordDetailBean().apply {
            this.previewUrl = printImg
            this.name = designName
            this.printUrl = printUrl
            // A null templateId becomes an empty sn, because sn cannot be null.
            this.sn = templateId.orEmpty()
        }
    }
}
