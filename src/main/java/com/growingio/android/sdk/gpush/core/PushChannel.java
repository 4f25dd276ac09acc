package com.growingio.android.sdk.gpush.core;

/**
 * 厂商推送通道。
 *
 * The channel name builds the adapter class name
 * (com.growingio.android.sdk.gpush.xiaomi.XiaomiPushRegister) and the AndroidManifest meta-data
 * names (GPUSH_XIAOMI_APP_ID, GPUSH_XIAOMI_APP_KEY, GPUSH_XIAOMI_APP_SECRET). Messages and
 * commands are parcelled with the ordinal, so the order of the constants must not change.
 */
public enum PushChannel {
    XIAOMI("Xiaomi"),
    HUAWEI("Huawei"),
    MEIZU("Meizu"),
    OPPO("Oppo"),
    VIVO("Vivo");

    public static final String META_DATA_PREFIX = "GPUSH_";

    public final String mChannelName;

    PushChannel(String channelName) {
        mChannelName = channelName;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public String getAppIdName() {
        return META_DATA_PREFIX + name() + "_APP_ID";
    }

    public String getAppKeyName() {
        return META_DATA_PREFIX + name() + "_APP_KEY";
    }

    public String getAppSecretName() {
        return META_DATA_PREFIX + name() + "_APP_SECRET";
    }
}
