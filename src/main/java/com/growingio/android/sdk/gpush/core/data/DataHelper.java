/*
 * Stores the push channel name, token and notification flag in a private SharedPreferences file
 * through static methods. init must run before any other method, because each one uses
 * sSharedPreferences.
 */
package com.growingio.android.sdk.gpush.core.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.growingio.android.sdk.gpush.core.PushChannel;

public class DataHelper {
    final static public String SP_NAME = "growing_push_data";
    final static public String KEY_PUSH_TOKEN = "GROWING_PUSH_TOKEN";
    final static public String KEY_PUSH_CHANNEL = "GROWING_PUSH_CHANNEL";
    final static public String KEY_NOTIFICATION_ENABLED = "GROWING_NOTIFICATION_ENABLED";

    public static SharedPreferences sSharedPreferences;

    public static void init(Context context) {
        sSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns an empty string when the key is absent; callers treat that as no token.
     */
    public static String getPushToken() {
        return sSharedPreferences.getString(KEY_PUSH_TOKEN, "");
    }

    public static String getPushChannel() {
        return sSharedPreferences.getString(KEY_PUSH_CHANNEL, "");
    }

    /**
     * An empty or null token is ignored and the previous values stay in place. Otherwise all three
     * values are written together and applied asynchronously.
     */
    public static void savePushToken(PushChannel channel, String token,
                                     boolean isNotificationEnabled) {
        if (TextUtils.isEmpty(token)) {
            return;
        }

        sSharedPreferences.edit()
                .putString(KEY_PUSH_CHANNEL, channel.getChannelName())
                .putString(KEY_PUSH_TOKEN, token)
                .putBoolean(KEY_NOTIFICATION_ENABLED, isNotificationEnabled)
                .apply();
    }

    /**
     * Removes the channel and token but keeps the notification flag.
     */
    public static void clearPushToken() {
        sSharedPreferences.edit()
                .remove(KEY_PUSH_CHANNEL)
                .remove(KEY_PUSH_TOKEN)
                .apply();
    }

}
