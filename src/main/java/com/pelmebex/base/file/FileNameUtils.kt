package com.pelmebex.base.file

object FileNameUtils {
    /** The name with the current time before its extension: "a.pdf" gives "a_1700000000000.pdf". */
    @JvmStatic
    fun generateUniqueName(name: String): String {
        val dot = name.lastIndexOf('.')
        val stamp = "_" + System.currentTimeMillis()
        return if (dot <= 0) name + stamp else name.substring(0, dot) + stamp + name.substring(dot)
    }
}
