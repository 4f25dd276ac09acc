/*
 * Lists the review outcomes, pass or reject. Each holds its string in value.
 */
package com.velbedex.ec.type;

/**
 * 审核行为
 *
 *
 */
public enum VerifyActionEnum {

    /**
     * 通过
     */
    PASS("pass"),
    /**
     * 拒绝
     */
    REJECT("reject"),

    $UNKNOWN("$UNKNOWN");

    public final String value;

    VerifyActionEnum(String value) {
        this.value = value;
    }
}
