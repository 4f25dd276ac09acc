/*
 * Three device constants, each exposing a fixed string code; the code of $UNKNOWN is its own name.
 */
package com.velbedex.ec.type;

public enum BoxConnectDeviceEnum {
    /**
     * 电脑
     */
    PC("pc"),
    /**
     * 盒子
     */
    BOX("box"),
    /**
     * 未知
     */
    $UNKNOWN("$UNKNOWN");
    public final String code;
    BoxConnectDeviceEnum(String code) {
        this.code = code;
    }
}
