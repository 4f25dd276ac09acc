// Stand-in for the Xiaomi push SDK's MiPushClient (not served by any registry): no Mi push service exists here, so nothing is registered.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }
}
