package com.growingio.android.sdk.gpush.core.register;

import android.content.Context;

/**
 * 厂商推送注册器。PushRegisterFactory creates one by reflection and hands it the vendor's
 * credentials before registerPush is called.
 */
public interface IPushRegister {

    void authentication(String appId, String appKey, String appSecret);

    void registerPush(Context context);

    void unregisterPush();
}
