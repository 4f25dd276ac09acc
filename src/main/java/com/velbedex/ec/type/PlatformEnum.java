/*
 * Lists the client platforms. Each constant keeps a lowercase string in value, and the
 * mini-program one uses an underscore.
 */
package com.velbedex.ec.type;

/**
 * 平台枚举类
 *
 */
public enum PlatformEnum {

    /**
     * ios
     */
    IOS("ios"),
    /**
     * Android
     */
    ANDROID("android"),
    /**
     * web端
     */
    WEB("web"),
    /**
     * 微信小程序
     */
    WECHAT_MINIAPP("wechat_miniapp"),

    $UNKNOWN("$UNKNOWN");

    public final String value;

    PlatformEnum(String value) {
        this.value = value;
    }
}
