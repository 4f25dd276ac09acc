package core.tools.kit.text.check

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/** Small conversions and checks of the print requests. */
object ValueUtils {
    /** A plain-text form field. */
    @JvmStatic
    fun toRequestBody(value: String?): RequestBody = RequestBody.create(MediaType.parse("text/plain"), value ?: "")

    /** The file as the form's "file" part. */
    @JvmStatic
    fun toFilePart(file: File): MultipartBody.Part =
        MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file))

    /** A printer on the user's network, printed to over IPP. */
    @JvmStatic
    fun isIppPrinter(type: String?): Boolean = type == "ipp" || type == "local"

    /** The order went to print without waiting for the printer owner's review. */
    @JvmStatic
    fun isPrintSuccess(status: String?): Boolean = status == "success"

    /** A text form field; null is sent as an empty field. */
    @JvmStatic
    fun nullToEmpty(text: String?): RequestBody = toRequestBody(text)

    /** Pages per sheet of the scale setting 1-5: 1, 2, 4, 6 or 8. */
    @JvmStatic
    fun formatScale(scale: Int): String = when (scale) {
        2 -> "2"
        3 -> "4"
        4 -> "6"
        5 -> "8"
        else -> "1"
    }

    /** A printer the app prints to itself over the LAN, not through the cloud. */
    @JvmStatic
    fun isSharedType(type: String?): Boolean = isIppPrinter(type)

    /** Whether the order waits for the printer admin's review. */
    @JvmStatic
    fun needsReview(review: Boolean?): Boolean = review == true

    /**
     * The converted PDF's path for the settings: beside the source, named after it, the range
     * (1 all, 2 odd, 3 even), the first and last page and the pages per sheet.
     */
    @JvmStatic
    fun buildConvertPath(rangeType: Int, origin: String, startPage: Int, scale: String, endPage: Int): String =
        "${origin.substringBeforeLast('.')}_${rangeType}_$startPage-${endPage}_$scale.pdf"
}
