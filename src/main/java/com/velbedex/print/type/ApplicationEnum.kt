package com.velbedex.print.type

/** The study application a textbook setting or filter belongs to, as the back end names it. */
enum class ApplicationEnum(val rawValue: String) {
    COPYBOOK("copybook"),
    KOUSUAN("kousuan"),
}
