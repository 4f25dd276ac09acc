package com.adprof.sdk

import com.pelmebex.base.work.AppLogTask
import com.pelmebex.datasql.bean.PicPrintBean

/** Records which printed file (design sn) each photo of a game's order became. */
object OrderRecordUtil {
    @JvmStatic
    fun gameOrderRecordSaveRecord(photos: List<PicPrintBean>, designSns: List<String>) {
        photos.forEachIndexed { index, photo ->
            AppLogTask.get().pushEventLog("OrderRecordUtil", "${photo.fileName} -> ${designSns.getOrNull(index)}")
        }
    }
}
