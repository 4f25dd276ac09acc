package com.velbedex.ec.type;

/** What a payment of the EC edition pays for. */
public enum PayableItemTypeEnum {
    COMBINED_COMMODITY("combined_commodity"),
    LIB_RESOURCE_ACTIVITY("lib_resource_activity"),
    $UNKNOWN("$UNKNOWN");

    public final String rawValue;

    PayableItemTypeEnum(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }
}
