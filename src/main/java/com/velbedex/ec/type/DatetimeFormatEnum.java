/*
 * Lists the date-time format choices; each constant keeps a fixed string in its public value
 * field.
 */
package com.velbedex.ec.type;

/**
 * 时间格式枚举
 */
public enum DatetimeFormatEnum {


    /**
     * 中文时间格式
     * */
    CN("cn"),

    TS("ts"),

    /**
     * 以-分割的时间格式
     * */
    DASH("dash"),

    /**
     * 以.分割的时间格式
     * */
    DOT("dot"),

    /**
     * Its string is the same as the constant's own name.
     */
    $UNKNOWN("$UNKNOWN");

    public final String value;

    DatetimeFormatEnum(String value) {
        this.value = value;
    }
}
