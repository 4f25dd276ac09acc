package com.pelmebex.document.pdf

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.File

object PdfUtils {
    /**
     * The number of pages of the PDF; where the platform's renderer cannot open it (as on the JVM),
     * the count of its page objects, read from the file itself (0 when it cannot be read).
     */
    @JvmStatic
    fun getPageNums(file: File): Int = try {
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
            PdfRenderer(descriptor).use { it.pageCount }
        }
    } catch (e: Exception) {
        countPages(file)
    } catch (e: LinkageError) {
        countPages(file)
    }

    private fun countPages(file: File): Int = try {
        Regex("/Type\\s*/Page(?![A-Za-z])").findAll(file.readText(Charsets.ISO_8859_1)).count()
    } catch (e: Exception) {
        0
    }

    /**
     * Writes the pictures as the pages of a PDF at the path, each page the size of its picture (a
     * point per pixel) holding it as a JPEG; an unreadable picture is left out.
     */
    @JvmStatic
    fun imagesToPdf(paths: List<String>, outPath: String) {
        val pages = paths.mapNotNull { path ->
            val bitmap = lib.shared.utils.image.BitmapLoader.getDefault().load(path) ?: return@mapNotNull null
            val jpeg = java.io.ByteArrayOutputStream().also { bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
            Triple(bitmap.width, bitmap.height, jpeg.toByteArray())
        }
        val out = java.io.ByteArrayOutputStream()
        val offsets = mutableListOf<Int>()
        fun obj(body: String, stream: ByteArray? = null) {
            offsets += out.size()
            out.write("${offsets.size} 0 obj\n$body\n".toByteArray())
            if (stream != null) {
                out.write("stream\n".toByteArray())
                out.write(stream)
                out.write("\nendstream\n".toByteArray())
            }
            out.write("endobj\n".toByteArray())
        }
        out.write("%PDF-1.4\n".toByteArray())
        val kids = pages.indices.joinToString(" ") { "${3 + it * 3} 0 R" }
        obj("<< /Type /Catalog /Pages 2 0 R >>")
        obj("<< /Type /Pages /Kids [$kids] /Count ${pages.size} >>")
        pages.forEachIndexed { index, (width, height, jpeg) ->
            val page = 3 + index * 3
            obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $width $height] /Resources << /XObject << /Im0 ${page + 1} 0 R >> >> /Contents ${page + 2} 0 R >>")
            obj("<< /Type /XObject /Subtype /Image /Width $width /Height $height /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length ${jpeg.size} >>", jpeg)
            val content = "q $width 0 0 $height 0 0 cm /Im0 Do Q".toByteArray()
            obj("<< /Length ${content.size} >>", content)
        }
        val xref = out.size()
        out.write("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n".toByteArray())
        offsets.forEach { out.write(String.format("%010d 00000 n \n", it).toByteArray()) }
        out.write("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n".toByteArray())
        File(outPath).apply { parentFile?.mkdirs() }.writeBytes(out.toByteArray())
    }
}
