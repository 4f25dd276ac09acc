/*
 * Lists print-job states: sent to device, received, printing, printed, error, and unknown. Each
 * state keeps its string form in value.
 */
package com.velbedex.ec.type;

/**
 * 打印状态枚举
 *
 */
public enum PrintStateEnum {

    /**
     * 发送到设备
     */
    SENT_TO_DEVICE("sent_to_device"),
    /**
     * 已接收
     */
    RECEIVE("receive"),
    /**
     * 打印中
     */
    PRINT("print"),
    /**
     * 已打印
     */
    FINISH("finish"),
    /**
     * 异常
     */
    WRONG("wrong"),
    /**
     * 未知状态
     */
    $UNKNOWN("$UNKNOWN");

    /**
     * Strings are lowercase with underscores, except the unknown state, whose string is its own
     * name.
     */
    public final String value;

    PrintStateEnum(String value) {
        this.value = value;
    }
}
