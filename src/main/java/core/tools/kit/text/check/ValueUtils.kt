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
    fun isIppPrinter(type: String?): Boolean = type == "ipp" || type == "local_printer"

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

    /**
     * The converted PDF's path for the settings: beside the source, named after it, the range
     * (1 all, 2 odd, 3 even), the first and last page and the pages per sheet.
     */
    @JvmStatic
    fun buildConvertPath(rangeType: Int, origin: String, startPage: Int, scale: String, endPage: Int): String =
        "${origin.substringBeforeLast('.')}_${rangeType}_$startPage-${endPage}_$scale.pdf"

    /** A printer kept only on this phone's network (bound through the local network). */
    @JvmStatic
    fun isLocal(type: String?): Boolean = type == "local_printer"

    @JvmStatic
    fun isLocalType(type: String?): Boolean = isLocal(type)

    @JvmStatic
    fun isLocalDevice(type: String?): Boolean = isLocal(type)

    /** The stick (a printer dongle), which can be reset while it is offline. */
    @JvmStatic
    fun isStick(type: String?): Boolean = type == "stick"

    /** The EC printer box. */
    @JvmStatic
    fun isEc(type: String?): Boolean = type == "ec"

    @JvmStatic
    fun isEcType(type: String?): Boolean = isEc(type)

    /** The EP boxes (EP300, EP400); an Epson Connect printer ("epson_connect") is none. */
    @JvmStatic
    fun isEpType(type: String?): Boolean = type?.startsWith("ep") == true && type != "epson_connect"

    @JvmStatic
    fun isNotEp(type: String?): Boolean = !isEpType(type)

    /** Whether the print history shows the EP form of a record. */
    @JvmStatic
    fun formatType(type: String?): Boolean = isEpType(type)

    /** A printer whose settings the back end changes itself; the boxes and the stick are changed on the device. */
    @JvmStatic
    fun isDirectUpdateType(type: String?): Boolean = !isEc(type) && !isEpType(type) && !isStick(type)

    @JvmStatic
    fun isOnlineState(state: String?): Boolean = state == "online"

    @JvmStatic
    fun isErrorState(status: String?): Boolean = status == "error"

    /** The order asks the user for a review of the print. */
    @JvmStatic
    fun needsReview(review: Any?): Boolean = review == true || review == "true"

    /** The printer's default print colour is colour ("Color", as the print settings compare it). */
    @JvmStatic
    fun isColorEnabled(color: Any?): Boolean = color == "Color"

    @JvmStatic
    fun isTrue(value: Any?): Boolean = value == true || value == "true"

    @JvmStatic
    fun toBoolean(value: Any?): Boolean = isTrue(value)

    @JvmStatic
    fun isValidName(name: String?): Boolean = !name.isNullOrBlank()

    /** The name with the current time before its extension, for a copy beside a file of the same name. */
    @JvmStatic
    fun makeUniqueName(fileName: String?): String {
        val name = fileName ?: ""
        val dot = name.lastIndexOf('.')
        val stamp = System.currentTimeMillis()
        return if (dot > 0) name.substring(0, dot) + "_" + stamp + name.substring(dot) else name + "_" + stamp
    }

    /** A document type the app prints (Word, Excel, PowerPoint, PDF ...). */
    @JvmStatic
    fun isSupportedType(fileName: String?): Boolean = com.pelmebex.base.util.AppUtils.isPrintFile(fileName)

    /** The document's media type: 1 Word, 2 Excel, 3 PowerPoint, 4 PDF, 0 any other. */
    @JvmStatic
    fun getMediaType(fileName: String?): Int = com.pelmebex.base.util.AppUtils.getFileType(fileName)

    /** A meta-data value of the app's manifest ("" when absent). */
    @JvmStatic
    fun getMetaData(key: String): String = core.print.common.platform.ChannelUtils.getMetaValue(key)

    /** Reports an error the user did not see to the crash statistics. */
    @JvmStatic
    fun reportError(context: android.content.Context?, message: String?) {
        com.umeng.analytics.MobclickAgent.reportError(context, message)
    }

    /** Opens a route; [clearTask] starts it as the only screen. */
    @JvmStatic
    fun navigate(path: String, clearTask: Boolean) {
        val postcard = com.alibaba.android.arouter.launcher.ARouter.getInstance().build(path)
        if (clearTask) {
            postcard.withFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        postcard.navigation()
    }
}
