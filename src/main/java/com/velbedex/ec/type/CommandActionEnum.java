/*
 * Lists the command actions; each constant carries its string form in the public value field.
 */
package com.velbedex.ec.type;

/**
 * 命令行为
 */
public enum CommandActionEnum {

    /**
     * 重启
     */
    REBOOT("reboot"),
    /**
     * 重新扫描
     */
    RESCAN("rescan"),
    /**
     * 扫描列表
     */
    SCANLIST("scanList"),

    /**
     * Extra constant whose string equals its own name.
     */
    $UNKNOWN("$UNKNOWN");

    public final String value;

    CommandActionEnum(String value) {
        this.value = value;
    }
}
