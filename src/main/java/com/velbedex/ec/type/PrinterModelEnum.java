package com.velbedex.ec.type;

/**
 * 打印机型号枚举
 *
 */
public enum PrinterModelEnum {

    /**
     * 爱普生互联打印机
     */
    ECPRINTER("ecprinter"),
    EP100("ep100"),
    EP200("ep200"),
    EP300("ep300"),
    EP303("ep303"),

    /**
     * Catch-all constant whose value is its own name.
     */
    $UNKNOWN("$UNKNOWN");

    /**
     * Lowercase string form, as the back end sends it.
     */
    public final String rawValue;

    PrinterModelEnum(String rawValue) {
        this.rawValue = rawValue;
    }

    /** The constant of the raw value, or $UNKNOWN. */
    public static PrinterModelEnum safeValueOf(String rawValue) {
        for (PrinterModelEnum model : values()) {
            if (model.rawValue.equals(rawValue)) {
                return model;
            }
        }
        return $UNKNOWN;
    }
}
