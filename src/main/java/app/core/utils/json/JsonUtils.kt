package app.core.utils.json

import com.google.gson.Gson

object JsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun GsonString(value: Any?): String = gson.toJson(value)

    @JvmStatic
    fun <T> GsonToBean(json: String?, cls: Class<T>): T = gson.fromJson(json, cls)

    /** The object that the JSON text describes, or null for no text. */
    @JvmStatic
    fun <T> fromJson(json: String?, cls: Class<T>): T? = if (json.isNullOrEmpty()) null else gson.fromJson(json, cls)
}
