package com.growingio.android.sdk.gpush.core;

import com.growingio.android.sdk.gtouch.GTouchSdk;

/**
 * 推送模块的版本信息。The push module ships inside the GrowingTouch SDK, so it reports that SDK's
 * version.
 */
public final class GrowingPush {

    private GrowingPush() {
    }

    public static String sdkVersion() {
        return GTouchSdk.getVersionName();
    }
}
