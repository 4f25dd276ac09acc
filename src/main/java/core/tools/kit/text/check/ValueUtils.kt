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
}
