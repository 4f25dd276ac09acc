package com.pelmebex.base.bean

import com.alibaba.android.arouter.facade.Postcard
import com.pelmebex.datasql.bean.DocFileBean
import com.pelmebex.datasql.bean.DocPrintBean
import com.pelmebex.datasql.bean.PicPrintBean

/**
 * One event on the bus: its tag says what happened (for example -5 asks the screen to show its
 * loading dialog with loadText), the other fields carry what goes with it.
 */
class PrintEventBean {
    var eventTag = 0
    var errorMsg: String? = null
    var loadText: String? = null
    var isCancelable = true
    var isRequestSuccess = false
    var value: Any? = null

    /** What the event is about, where a channel carries several kinds (compared with ids such as 101). */
    var id = 0
    var value2: String? = null
    var values: List<String>? = null
    var isValueBoolean = false
    var obj: Any? = null

    /** The list row the event concerns. */
    var itemIndex = 0
    var position = 0

    /** The next screen, built by the view model and opened by the screen. */
    var postcard: Postcard? = null
    var docData: DocFileBean? = null
    var docDataList: MutableList<DocFileBean>? = null
    var printBean: DocPrintBean? = null
    var docPrintList: MutableList<DocPrintBean>? = null
    var picDataList: MutableList<PicPrintBean>? = null

    /** The value, when it is of the asked type. */
    inline fun <reified T> content(): T? = value as? T
}
