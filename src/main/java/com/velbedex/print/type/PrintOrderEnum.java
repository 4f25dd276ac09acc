package com.velbedex.print.type;

/**
 * 打印页序枚举
 *
 */
public enum PrintOrderEnum {

    /**
     * 正序
     */
    NORMAL("normal"),
    /**
     * 倒序
     */
    REVERSE("reverse"),

    /**
     * Catch-all constant whose value is its own name.
     */
    $UNKNOWN("$UNKNOWN");

    /**
     * Lowercase string form, as the back end sends it.
     */
    public final String rawValue;

    PrintOrderEnum(String rawValue) {
        this.rawValue = rawValue;
    }

    /** The constant of the raw value, or $UNKNOWN. */
    public static PrintOrderEnum safeValueOf(String rawValue) {
        for (PrintOrderEnum order : values()) {
            if (order.rawValue.equals(rawValue)) {
                return order;
            }
        }
        return $UNKNOWN;
    }
}
