package com.pelmebex.base.bean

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

    /** The screen to open once the event is handled. */
    var postcard: com.alibaba.android.arouter.facade.Postcard? = null
}
