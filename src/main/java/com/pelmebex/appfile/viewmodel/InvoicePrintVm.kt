/*
 * Turns pictures picked from the image picker into one PDF in the user's document folder and
 * reports the outcome through invoiceLiveData. convertPicToPdf reads the picked items from the
 * result intent, then loads and JPEG-compresses each picture on the IO dispatcher. It hands that
 * list to writePdf, which builds the whole file in memory before writing it out.
 */
package com.pelmebex.appfile.viewmodel

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import com.pelmebex.appfile.R
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.user.UserSession
import com.pelmebex.imagepicker.bean.ImageItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lib.shared.utils.image.BitmapLoader
import shared.common.base.file.FileUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import javax.inject.Inject

/**
 * Invoice printing from pictures: the picked pictures become one PDF, an A4 page each (written
 * here, the pictures kept as JPEG). The result is (1, the PDF's path) or (2, the failure's message).
 */
class InvoicePrintVm @Inject constructor(application: Application) : BaseViewModel(application) {
    val invoiceLiveData = MutableLiveData<Pair<Int, String>>()

    /** The folder the invoice PDFs are written to. */
    var viewRootPath: String? = null

    fun convertPicToPdf(data: Intent?) {
        @Suppress("UNCHECKED_CAST")
        val items = data?.getSerializableExtra("extra_result_items") as? ArrayList<ImageItem>
        // A null intent, a missing extra or an empty list fails at once with the no-picture
        // message, before any work starts.
        if (items.isNullOrEmpty()) {
            invoiceLiveData.value = 2 to getString(R.string.app_invoice_no_picture)
            return
        }
        processMain {
            val pdf = withContext(Dispatchers.IO) {
                runCatching {
                    val dir = FileUtils.getUserDocDir(UserSession.userSn)
                    viewRootPath = dir.path
                    // Pictures the loader cannot open are dropped, and each kept one is stored as
                    // its pixel size plus its JPEG bytes at quality 90.
                    val pages = items.mapNotNull { item ->
                        val bitmap = BitmapLoader.getDefault().load(item.path) ?: return@mapNotNull null
                        val jpeg = ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg)
                        Triple(bitmap.width, bitmap.height, jpeg.toByteArray())
                    }
                    // When every picture failed to load, no file is written and the null becomes
                    // the convert-error message below.
                    if (pages.isEmpty()) return@runCatching null
                    val file = File(dir, "invoice_${System.currentTimeMillis()}.pdf")
                    file.outputStream().use { writePdf(pages, it) }
                    file.path
                }.getOrNull()
            }
            invoiceLiveData.value = if (pdf != null) 1 to pdf else 2 to getString(R.string.app_invoice_convert_error)
        }
    }

    /**
     * Writes the pictures (width, height, JPEG) as a PDF, each on an A4 page of its own, scaled to
     * fit and centred.
     */
    private fun writePdf(pages: List<Triple<Int, Int, ByteArray>>, stream: OutputStream) {
        val out = ByteArrayOutputStream()
        val offsets = ArrayList<Int>()
        // Appends one indirect object, numbered by its place in offsets, and records its byte
        // offset first for the xref table; when data is given it also adds a stream section.
        fun obj(body: String, data: ByteArray? = null) {
            offsets.add(out.size())
            out.write("${offsets.size} 0 obj\n$body".toByteArray(Charsets.ISO_8859_1))
            if (data != null) {
                out.write("\nstream\n".toByteArray(Charsets.ISO_8859_1))
                out.write(data)
                out.write("\nendstream".toByteArray(Charsets.ISO_8859_1))
            }
            out.write("\nendobj\n".toByteArray(Charsets.ISO_8859_1))
        }
        out.write("%PDF-1.4\n".toByteArray(Charsets.ISO_8859_1))
        obj("<< /Type /Catalog /Pages 2 0 R >>")
        // Objects are numbered 1 for the catalog and 2 for the page tree, then three per picture
        // (page, image, contents), so with two pictures the kids are 3 0 R and 6 0 R.
        obj("<< /Type /Pages /Kids [${pages.indices.joinToString(" ") { "${3 + it * 3} 0 R" }}] /Count ${pages.size} >>")
        pages.forEachIndexed { index, (width, height, jpeg) ->
            val first = 3 + index * 3
            // Fits the picture inside A4 in points (595 by 842) while keeping its ratio: a 1000 by
            // 2000 picture gets scale 0.421 and is drawn 421 by 842 at x 87, y 0.
            val scale = minOf(595f / width, 842f / height)
            val w = width * scale
            val h = height * scale
            // The cm matrix stretches the unit-square image to w by h at the centring offset, and
            // Locale.US keeps a dot as the decimal sign.
            val draw = "q %.2f 0 0 %.2f %.2f %.2f cm /Im0 Do Q".format(java.util.Locale.US, w, h, (595 - w) / 2, (842 - h) / 2)
            obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /XObject << /Im0 ${first + 1} 0 R >> >> /Contents ${first + 2} 0 R >>")
            obj("<< /Type /XObject /Subtype /Image /Width $width /Height $height /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length ${jpeg.size} >>", jpeg)
            obj("<< /Length ${draw.length} >>", draw.toByteArray(Charsets.ISO_8859_1))
        }
        val xref = out.size()
        // The xref lists a free entry 0 plus one 20-byte line per object giving its offset, and
        // /Size counts both; startxref then gives the table's own byte offset.
        val table = StringBuilder("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { table.append("%010d 00000 n \n".format(it)) }
        table.append("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        out.write(table.toString().toByteArray(Charsets.ISO_8859_1))
        stream.write(out.toByteArray())
    }
}
