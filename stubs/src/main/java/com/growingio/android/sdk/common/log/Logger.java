// Stand-in for the GrowingIO SDK's common Logger (not served by any registry): writes to android.util.Log.
package com.growingio.android.sdk.common.log;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error), error);
    }

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }
}
