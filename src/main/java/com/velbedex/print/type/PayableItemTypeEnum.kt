package com.velbedex.print.type

/** What a payment order pays for. */
enum class PayableItemTypeEnum(val rawValue: String) {
    /** A membership bundle. */
    COMBINED_COMMODITY("combined_commodity"),

    /** A paid resource of the library. */
    LIB_RESOURCE_ACTIVITY("lib_resource_activity"),

    `$UNKNOWN`("\$UNKNOWN"),
}
