package com.pelmebex.document.pdf

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.File

object PdfUtils {
    /**
     * The number of pages of the PDF, or 0 when it cannot be read as one (or when the platform has
     * no PDF renderer to read it with, as on the JVM).
     */
    @JvmStatic
    fun getPageNums(file: File): Int = try {
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
            PdfRenderer(descriptor).use { it.pageCount }
        }
    } catch (e: Exception) {
        0
    } catch (e: LinkageError) {
        0
    }
}
