package com.growingio.android.sdk.gpush.core;

/**
 * 设备 ROM 的提供商，OTHER 表示无法识别的 ROM。
 */
public enum RomCompany {
    XIAOMI,
    HUAWEI,
    MEIZU,
    OPPO,
    VIVO,
    OTHER
}
