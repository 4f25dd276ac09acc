package com.velbedex.print.type

/** Where on the printed page the benefits are shown; the value sent is the raw value. */
enum class PrintedPageLocationEnum(val rawValue: String) {
    GENERAL("general");

    override fun toString() = rawValue
}
