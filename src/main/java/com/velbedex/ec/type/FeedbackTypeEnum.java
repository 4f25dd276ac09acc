/*
 * Each constant keeps the same lowercase string for Gson, through SerializedName, and for callers,
 * through value and rawValue, so both give one form.
 */
package com.velbedex.ec.type;

import com.google.gson.annotations.SerializedName;

/**
 * 反馈类型
 */
public enum FeedbackTypeEnum {
    @SerializedName("idea")
    IDEA("idea"),
    @SerializedName("offline")
    OFFLINE("offline"),
    @SerializedName("feature")
    FEATURE("feature"),
    @SerializedName("slow")
    SLOW("slow"),
    @SerializedName("search")
    SEARCH("search"),
    @SerializedName("other")
    OTHER("other");

    public final String value;

    FeedbackTypeEnum(String value) {
        this.value = value;
    }

    public String rawValue() {
        return value;
    }
}
