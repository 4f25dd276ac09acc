/*
 * Reports registration and token saving separately, each as success or failure, with no detail
 * attached.
 */
package com.growingio.android.sdk.gpush.core.callback;

/**
 * 推送注册与 token 上报的结果回调。
 */
public interface IPushRegisterCallback {

    void onRegisterSuccess();

    void onRegisterFailed();

    void onSaveTokenSuccess();

    void onSaveTokenFailed();
}
