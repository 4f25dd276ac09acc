package com.velbedex.print.type

/** How a special topic lays out its items; callers test the ordinals (0 list, 1 row). */
enum class LibCopybookSpecialTopicShowEnum {
    LIST,
    ROW,
}
