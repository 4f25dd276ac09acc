/*
 * Holds ten string fields that describe a device's push setup for a reception test, and turns them
 * into a flat JSON object. The mutable nested Builder collects the values, and build() copies them
 * into the final fields of a new instance through the private constructor. Every Builder field
 * starts as an empty string except the platform, which starts as "Android". toJsonString writes
 * each field under its matching KEY_ constant, so the key constants and the fields must stay
 * paired one to one.
 */
package com.growingio.android.sdk.gpush.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息接收测试相关信息
 */
public class PushTestInfo {
    /**
     * JSON key names used by toJsonString; each one pairs with the field that has the same suffix.
     */
    public static final String KEY_PLATFORM = "platform";

    public static final String KEY_BRAND = "brand";

    public static final String KEY_CHANNEL_NAME = "channelName";

    public static final String KEY_SDK_VERSION = "sdkVersion";

    public static final String KEY_APP_VERSION = "appVersion";

    public static final String KEY_DEVICE_ID = "deviceId";

    public static final String KEY_REG_ID = "regId";

    public static final String KEY_AUTH_TOKEN = "authToken";

    public static final String KEY_USER_ID = "userId";

    public static final String KEY_PRODUCT_ID = "productId";

    public final String mPlatform;

    public final String mBrand;

    public final String mChannelName;

    public final String mSdkVersion;

    public final String mAppVersion;

    public final String mDeviceId;

    public final String mRegId;

    public final String mAuthToken;

    public final String mUserId;

    public final String mProductId;

    /**
     * Builds a new JSONObject on each call. With Android's org.json, putting a null value removes
     * the key, so a field set to null through the Builder is left out of the output rather than
     * written as null. A JSONException returns an empty string instead of being thrown.
     */
    public String toJsonString() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(KEY_PLATFORM, mPlatform);
            jsonObj.put(KEY_BRAND, mBrand);
            jsonObj.put(KEY_CHANNEL_NAME, mChannelName);
            jsonObj.put(KEY_SDK_VERSION, mSdkVersion);
            jsonObj.put(KEY_APP_VERSION, mAppVersion);
            jsonObj.put(KEY_DEVICE_ID, mDeviceId);
            jsonObj.put(KEY_REG_ID, mRegId);
            jsonObj.put(KEY_AUTH_TOKEN, mAuthToken);
            jsonObj.put(KEY_USER_ID, mUserId);
            jsonObj.put(KEY_PRODUCT_ID, mProductId);
            return jsonObj.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Copies the Builder's values at build time, so later changes to the same Builder do not
     * affect this instance, and the Builder can be reused to build more instances.
     */
    private PushTestInfo(Builder builder) {
        this.mPlatform = builder.mPlatform;
        this.mBrand = builder.mBrand;
        this.mChannelName = builder.mChannelName;
        this.mSdkVersion = builder.mSdkVersion;
        this.mAppVersion = builder.mAppVersion;
        this.mDeviceId = builder.mDeviceId;
        this.mRegId = builder.mRegId;
        this.mAuthToken = builder.mAuthToken;
        this.mUserId = builder.mUserId;
        this.mProductId = builder.mProductId;
    }

    public static final class Builder {
        /**
         * The platform has no setter; to use another value, assign this public field directly
         * before build().
         */
        public String mPlatform = "Android";

        public String mBrand = "";

        public String mChannelName = "";

        public String mSdkVersion = "";

        public String mAppVersion = "";

        public String mDeviceId = "";

        public String mRegId = "";

        public String mAuthToken = "";

        public String mUserId = "";

        public String mProductId = "";

        public PushTestInfo build() {
            return new PushTestInfo(this);
        }

        public Builder setAppVersion(String appVersion) {
            mAppVersion = appVersion;
            return this;
        }

        public Builder setAuthToken(String authToken) {
            mAuthToken = authToken;
            return this;
        }

        public Builder setBrand(String brand) {
            mBrand = brand;
            return this;
        }

        public Builder setChannelName(String channelName) {
            mChannelName = channelName;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            mDeviceId = deviceId;
            return this;
        }

        public Builder setProductId(String productId) {
            mProductId = productId;
            return this;
        }

        public Builder setRegId(String regId) {
            mRegId = regId;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            mSdkVersion = sdkVersion;
            return this;
        }

        public Builder setUserId(String userId) {
            mUserId = userId;
            return this;
        }
    }
}
