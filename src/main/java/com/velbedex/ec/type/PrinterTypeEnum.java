package com.velbedex.ec.type;

/**
 * 打印机类型枚举
 *
 */
public enum PrinterTypeEnum {

    /**
     * 爱普生互联打印机（邮箱绑定）
     */
    EPSON_CONNECT("epson_connect"),
    /**
     * 物联网打印机（蓝牙配网）
     */
    IOT("iot"),
    /**
     * 局域网打印机
     */
    LOCAL_PRINTER("local_printer"),

    /**
     * Catch-all constant whose value is its own name.
     */
    $UNKNOWN("$UNKNOWN");

    /**
     * Lowercase string form, as the back end sends it.
     */
    public final String rawValue;

    PrinterTypeEnum(String rawValue) {
        this.rawValue = rawValue;
    }

    /** The constant of the raw value, or $UNKNOWN. */
    public static PrinterTypeEnum safeValueOf(String rawValue) {
        for (PrinterTypeEnum type : values()) {
            if (type.rawValue.equals(rawValue)) {
                return type;
            }
        }
        return $UNKNOWN;
    }
}
