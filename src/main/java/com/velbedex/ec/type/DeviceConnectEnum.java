/*
 * Lists the kinds of connecting device, each with its string form in the public value field.
 */
package com.velbedex.ec.type;

/**
 * 连接设备枚举类
 *
 */
public enum DeviceConnectEnum {

    /**
     * pc端
     */
    PC("pc"),
    /**
     * 盒子
     */
    BOX("box"),

    $UNKNOWN("$UNKNOWN");

    public final String value;

    DeviceConnectEnum(String value) {
        this.value = value;
    }
}
