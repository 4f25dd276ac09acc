// Stand-in for the vivo push SDK's PushClient (not served by any registry): this is not a vivo device, so push is unsupported and nothing is registered.
package com.vivo.push;

import android.content.Context;

public class PushClient {

    private PushClient() {
    }

    public static PushClient getInstance(Context context) {
        return new PushClient();
    }

    public boolean isSupport() {
        return false;
    }

    public void initialize() {
    }

    /** No registration ID has been issued. */
    public String getRegId() {
        return null;
    }

    /** No vivo push service answers, so the listener is never called. */
    public void turnOnPush(IPushActionListener listener) {
    }

    public void turnOffPush(IPushActionListener listener) {
    }
}
