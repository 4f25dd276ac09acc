package com.velbedex.print.type

/** Which copybooks to list: those for preschool or for school. */
enum class LibCopybookStageEnum(val rawValue: String) {
    PRESCHOOL("preschool"),
    SCHOOL("school"),
}
