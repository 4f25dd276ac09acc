/*
 * Serializes any value to JSON text through one shared Gson instance.
 */
package com.pelmebex.util.json

import com.google.gson.Gson

object JsonHelper {
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)
}
