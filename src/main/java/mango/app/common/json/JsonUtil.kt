/*
 * Serializes any value to JSON through one shared default Gson instance.
 */
package mango.app.common.json

import com.google.gson.Gson

object JsonUtil {
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)
}
