package com.growingio.android.sdk.gpush.core.register;

import android.content.Context;

import com.growingio.android.sdk.common.log.Logger;

/**
 * Used when no push channel is configured: registering and unregistering do nothing.
 */
public final class NullPushRegister extends BasePushRegister {

    public static final String TAG = "NullPushRegister";

    @Override
    public void registerPush(Context context) {
        Logger.d(TAG, "No push channel is configured, nothing to register");
    }

    @Override
    public void unregisterPush() {
    }
}
