/*
 * Lists the printer maintenance actions. Each constant holds its camel-case string in the public
 * value field.
 */
package com.velbedex.ec.type;

/**
 * 维护行为
 */
public enum MaintenanceActionEnum {

    /**
     * 喷头检查
     */
    NOZZLECHECK("nozzleCheck"),
    /**
     * 清洁打印机
     */
    CLEANPRINTER("cleanPrinter"),
    /**
     * 通电冲墨
     */
    POWERINKFLUSH("powerInkFlush"),
    /**
     * 更新打印机
     */
    UPDATEPRINTER("updatePrinter"),

    /**
     * Catch-all constant whose string is its own name, unlike the camel-case values above.
     */
    $UNKNOWN("$UNKNOWN");

    public final String value;

    MaintenanceActionEnum(String value) {
        this.value = value;
    }
}
