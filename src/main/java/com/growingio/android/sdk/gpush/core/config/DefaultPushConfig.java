package com.growingio.android.sdk.gpush.core.config;

/**
 * The config used until initPush gets one: no message host is set, so UrlConfig uses
 * UrlConfig.MESSAGE_HOST.
 */
public class DefaultPushConfig extends GPushConfig {
}
