package com.pelmebex.appfile.task

import android.util.SparseBooleanArray
import com.pelmebex.appfile.R
import com.pelmebex.appfile.viewmodel.DocLibsListVm
import com.pelmebex.base.common.PrinterUtils
import com.pelmebex.base.user.UserSession
import com.pelmebex.datasql.AppDataBase
import com.pelmebex.datasql.bean.DocPrintBean
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File

/**
 * Puts the documents ticked in the library into the print queue, each with default settings (as
 * SaveFileToPrint does for a new file); documents already queued are left as they are. The queue
 * holds at most 10 documents, so a selection that would overfill it fails and adds nothing.
 * Emits the number of documents added.
 */
class SelectedDocsOnSubscribe(
    private val vm: DocLibsListVm,
    private val selected: SparseBooleanArray
) : ObservableOnSubscribe<Int> {

    override fun subscribe(emitter: ObservableEmitter<Int>) {
        val db = AppDataBase.getInstance(vm.application())
        val userSn = UserSession.userSn
        val files = db.docFileDao().getAllFiles(userSn)
            .filter { selected[it.fileid.toInt()] && !vm.isPrinted(it) }
        if (db.docPrintDao().countByUserSn(userSn) + files.size > 10) {
            emitter.tryOnError(IllegalStateException(vm.getString(R.string.home_doclibact_select_max)))
            return
        }
        for (file in files) {
            val bean = DocPrintBean.buildDefaultBean(file.fileid, file.uiname, file.mediatype,
                file.usesn, file.path, File(file.path).length())
            val printer = UserSession.currentPrinter
            if (printer != null) {
                val capability = printer.capability
                bean.color = if (capability != null && capability.color == 2) 3
                else if (PrinterUtils.isColorMode(printer.defaultPrintColor)) 2 else 1
                bean.side = if (capability != null && capability.duplex == 2) 3 else 2
            } else {
                bean.color = 2
                bean.side = 2
            }
            bean.printid = db.docPrintDao().insert(bean)
            db.docPrintDao().update(bean)
        }
        emitter.onNext(files.size)
        emitter.onComplete()
    }
}
