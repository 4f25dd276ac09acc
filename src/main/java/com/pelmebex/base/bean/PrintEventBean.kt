package com.pelmebex.base.bean

import com.alibaba.android.arouter.facade.Postcard
import com.pelmebex.datasql.bean.DocFileBean
import com.pelmebex.datasql.bean.DocPrintBean
import com.pelmebex.datasql.bean.PicPrintBean

/**
 * One event on the bus: its tag says what happened (for example -5 asks the screen to show its
 * loading dialog with loadText), the other fields carry what goes with it.
 */
open class PrintEventBean {
    var eventTag = 0
    var errorMsg: String? = null
    var loadText: String? = null
    var isCancelable = true
    var isRequestSuccess = false
    var value: Any? = null

    /** The event's kind where a channel tells them apart by id (for example 101: reload). */
    var id = 0

    /** The document a library event is about, and the library list it came from. */
    lateinit var docData: DocFileBean
    var docDataList: MutableList<DocFileBean> = ArrayList()

    /** The print queue. */
    var docPrintList: MutableList<DocPrintBean> = ArrayList()

    /** The list row the event is about. */
    var itemIndex = 0

    /** The screen to open next. */
    lateinit var postcard: Postcard

    /** The carried value as the type the observer expects, or null. */
    @Suppress("UNCHECKED_CAST")
    fun <T> content(): T? = value as? T

    var value2: String? = null
    var values: List<String>? = null
    var isValueBoolean = false
    var obj: Any? = null
    var position = 0

    /** The print options an edit event carries back. */
    var printBean: DocPrintBean? = null
    var picDataList: MutableList<PicPrintBean>? = null

    /** Where a notice leads, if anywhere. */
    var jumpUrl: String? = null
}
