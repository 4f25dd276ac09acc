/*
 * Builds debug log lines by appending a text or an int to the prefix in a fresh StringBuilder,
 * then passes the result to Logger.d under the tag the caller gives.
 */
package com.growingio.android.sdk.gpush.vivo;

import com.growingio.android.sdk.common.log.Logger;

/**
 * 日志拼接工具：a message is the prefix followed by the value.
 */
public final class LogHelper {

    private LogHelper() {
    }

    public static StringBuilder buildMessage(String prefix) {
        return new StringBuilder(prefix);
    }

    public static void logText(String prefix, String text, String tag) {
        Logger.d(tag, buildMessage(prefix).append(text).toString());
    }

    public static void logNumber(String prefix, int number, String tag) {
        Logger.d(tag, buildMessage(prefix).append(number).toString());
    }
}
