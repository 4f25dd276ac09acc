/*
 * Takes the result of converting the selected document to PDF and reports it on the queue's
 * print-event channel inside vm.processMain. On success it saves the PDF's size and path on
 * mSelectDoc and posts tag 20. On failure it posts tag 17 with a localized error message.
 */
package com.pelmebex.appfile.viewmodel

import com.pelmebex.appfile.R
import com.pelmebex.document.pdf.PdfUtils
import lib.common.net.download.DownloadListener
import com.pelmebex.common.log.Logger2
import java.io.File

class ConvertDoc2PdfCallback(private val vm: DocPrintListVm) : DownloadListener() {

    override fun downSuccess(file: File) {
        vm.processMain {
            vm.mSelectDoc?.length = file.length();
            vm.mSelectDoc?.convertPath = file.absolutePath;
            // 重新赋值页数
            Logger2.logDebug("DocPrintListVm 2 sourcePages=${vm.mSelectDoc?.sourcePages}, end=${vm.mSelectDoc?.rangeend}");
            // Page counts are filled only when none are known: a 5-page PDF sets both rangeend and
            // sourcePages to 5, so the print range covers every page.
            if (vm.mSelectDoc?.sourcePages == 0)  {
                vm.mSelectDoc?.rangeend = PdfUtils.getPageNums(file);
                vm.mSelectDoc?.sourcePages = PdfUtils.getPageNums(file);
            }

            val live = DocPrintListVm.docPrintLiveOf(vm)
            val data = vm.getValue(live)
            data.eventTag = 20
            live.value = data
        }
    }

    override fun downError(e: Throwable?) {
        vm.processMain {
            val live = DocPrintListVm.docPrintLiveOf(vm)
            val data = vm.getValue(live)
            data.eventTag = 17
            data.errorMsg = vm.getString(R.string.app_docprintlistact_convert_error)
            live.value = data
        }
    }
}
