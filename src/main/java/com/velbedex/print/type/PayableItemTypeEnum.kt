package com.velbedex.print.type

/** What a payment is for, as the back end names it. */
enum class PayableItemTypeEnum(val rawValue: String) {
    LIB_RESOURCE_ACTIVITY("lib_resource_activity"),
    `$UNKNOWN`("\$UNKNOWN"),
}
