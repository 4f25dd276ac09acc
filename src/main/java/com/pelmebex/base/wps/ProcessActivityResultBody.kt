/*
 * Matches each conversion result to its queued document, copies the returned PDF into the document
 * temp folder, and records the file's path, size and page count on that document. Matching uses
 * the fileUri that processDataBody stored, so that step has to run first.
 */
package com.pelmebex.base.wps

import android.text.TextUtils
import app.core.base.doc.DocFileManager
import com.pelmebex.document.pdf.PdfUtils
import app.core.base.wps.WpsHelper
import mango.app.common.file.FileManager
import com.pelmebex.common.log.Logger2
import io.reactivex.functions.Consumer
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ConvertPdfVm.processActivityResultBody(list: List<WpsHelper.ConvertResult>, callback: Consumer<Boolean>) {
    val allConverted = withContext(Dispatchers.IO) {
        for (item in list) {
            Logger2.i("ConvertPdfVm $item")
            // A result pairs with the document whose stored fileUri string equals its source URI.
            // Results with no such document are skipped.
            val match = docList?.find { TextUtils.equals(it.fileUri, item.sourceUri?.toString()) }

            if (match != null) {
                val pdfUri = item.outputUri
                if (pdfUri == null) {
                    Logger2.i("${match.uiname} 转换失败")
                }else{
                    val filename: String =
                        match.uiname.replace(".", "")
                    val inputStream: InputStream? =
                        application().contentResolver.openInputStream(pdfUri)
                    val outFile =
                        File(DocFileManager.getDocTempParent(), "${filename}.pdf")
                    FileManager.getInstance().writeExternalFile(
                        DocFileManager.getDocTempParent(),
                        outFile.name,
                        inputStream
                    )
                    match.apply {
                        convertPath = outFile.absolutePath
                        length = outFile.length()
                        sourcePages = PdfUtils.getPageNums(outFile)
                        // The print range ends on the last page of the new PDF.
                        rangeend = sourcePages
                    }
                }
            }
        }
        // true when no document is left without a converted file
        val test = docList?.find { TextUtils.isEmpty(it.convertPath) }
        // True only when every queued document has a convertPath. A null docList also yields true.
        test == null
    }

    callback.accept(allConverted)
}
