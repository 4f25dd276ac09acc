package com.pelmebex.base.listener

import com.pelmebex.datasql.bean.DocPrintBean

/** The result of saving a picked file: a SaveFileToPrint tag, a path or name, and the print row. */
fun interface OnSaveFileListener {
    fun onSaveFileResult(tag: Int, name: String?, docPrintBean: DocPrintBean?)
}
