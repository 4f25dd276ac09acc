package mango.app.request.util

import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/** Request bodies for the REST calls: form text, the uploaded file part and JSON bodies. */
object RequestUtil {
    /** A text form field; a null value is sent as an empty field. */
    @JvmStatic
    fun convertTextRequestBody(text: String?): RequestBody =
        RequestBody.create(MediaType.parse("text/plain"), text ?: "")

    /** The file as the form's "file" part, under its own name. */
    @JvmStatic
    fun convertFilePart(file: File): MultipartBody.Part =
        MultipartBody.Part.createFormData("file", file.name,
            RequestBody.create(MediaType.parse("application/octet-stream"), file))

    @JvmStatic
    fun convertJsonRequestBody(json: String): RequestBody =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
}
