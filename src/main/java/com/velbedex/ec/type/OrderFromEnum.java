/*
 * Gson reads and writes each platform as its lowercase name, the same string that rawValue
 * returns.
 */
package com.velbedex.ec.type;

import com.google.gson.annotations.SerializedName;

/**
 * 订单来源
 */
public enum OrderFromEnum {
    @SerializedName("android")
    ANDROID("android"),
    @SerializedName("ios")
    IOS("ios"),
    @SerializedName("web")
    WEB("web");

    public final String value;

    OrderFromEnum(String value) {
        this.value = value;
    }

    public String rawValue() {
        return value;
    }
}
