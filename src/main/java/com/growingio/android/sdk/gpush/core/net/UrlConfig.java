/*
 * Resolves the message server base URL: the host from the push config when it is non-empty,
 * otherwise the MESSAGE_HOST constant.
 */
package com.growingio.android.sdk.gpush.core.net;

import android.text.TextUtils;

import com.growingio.android.sdk.gpush.core.GPushManager;

public class UrlConfig {

    public static final String MESSAGE_HOST = "https://messages.growingio.com";
 
    public static String messageHost() {
        String host = GPushManager.getInstance().getPushConfig().getMessageHost();
        if (!TextUtils.isEmpty(host)) {
            return host;
        }
        return MESSAGE_HOST;
    }
}
