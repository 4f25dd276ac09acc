package com.pelmebex.appfile.viewmodel

import android.app.Application
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.pdf.PdfDocument
import androidx.lifecycle.MutableLiveData
import com.pelmebex.appfile.R
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.user.UserSession
import com.pelmebex.imagepicker.bean.ImageItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shared.common.base.file.FileUtils
import java.io.File
import javax.inject.Inject

/**
 * Invoice printing from pictures: the picked pictures become one PDF, an A4 page each. The result
 * is (1, the PDF's path) or (2, the failure's message).
 */
class InvoicePrintVm @Inject constructor(application: Application) : BaseViewModel(application) {
    val invoiceLiveData = MutableLiveData<Pair<Int, String>>()

    /** The folder the invoice PDFs are written to. */
    var viewRootPath: String? = null

    fun convertPicToPdf(data: Intent?) {
        @Suppress("UNCHECKED_CAST")
        val items = data?.getSerializableExtra("extra_result_items") as? ArrayList<ImageItem>
        if (items.isNullOrEmpty()) {
            invoiceLiveData.value = 2 to getString(R.string.app_invoice_no_picture)
            return
        }
        processMain {
            val pdf = withContext(Dispatchers.IO) {
                runCatching {
                    val dir = FileUtils.getUserDocDir(UserSession.userSn)
                    viewRootPath = dir.path
                    val file = File(dir, "invoice_${System.currentTimeMillis()}.pdf")
                    val document = PdfDocument()
                    items.forEachIndexed { index, item ->
                        val bitmap = BitmapFactory.decodeFile(item.path) ?: return@forEachIndexed
                        val page = document.startPage(PdfDocument.PageInfo.Builder(595, 842, index + 1).create())
                        val scale = minOf(595f / bitmap.width, 842f / bitmap.height)
                        page.canvas.scale(scale, scale)
                        page.canvas.drawBitmap(bitmap, 0f, 0f, null)
                        document.finishPage(page)
                    }
                    file.outputStream().use { document.writeTo(it) }
                    document.close()
                    file.path
                }.getOrNull()
            }
            invoiceLiveData.value = if (pdf != null) 1 to pdf else 2 to getString(R.string.app_invoice_convert_error)
        }
    }
}
