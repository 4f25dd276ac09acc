// Stand-in for the OPPO push SDK's result callback (not served by any registry; obfuscated as h.m.b.a.a.a_2 in the tree, named here by what the callers do).
package com.oppo.push;

public interface PushCallback {

    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String pushTime);
}
