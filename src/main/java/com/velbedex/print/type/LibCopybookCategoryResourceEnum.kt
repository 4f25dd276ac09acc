package com.velbedex.print.type

/** What a copybook entry is: a special topic or a plain resource. */
enum class LibCopybookCategoryResourceEnum {
    SPECIAL_TOPIC,
    RESOURCE,
}
