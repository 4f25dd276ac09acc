package com.growingio.android.sdk.gpush.core.register;

/**
 * Keeps the credentials read from the AndroidManifest meta-data; a value that was not configured
 * stays null.
 */
public abstract class BasePushRegister implements IPushRegister {

    public String mAppId;

    public String mAppKey;

    public String mAppSecret;

    @Override
    public void authentication(String appId, String appKey, String appSecret) {
        mAppId = appId;
        mAppKey = appKey;
        mAppSecret = appSecret;
    }
}
