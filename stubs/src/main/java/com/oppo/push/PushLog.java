// Stand-in for the OPPO push SDK's logger (not served by any registry; obfuscated as h.m.a.g.a_2 in the tree, named here by what the callers do): writes to android.util.Log while its switch is on.
package com.oppo.push;

import android.util.Log;

public final class PushLog {

    private static final String TAG = "OppoPush";

    /** The switches; callers turn all three off before registering. */
    public static boolean debugEnabled;
    public static boolean errorEnabled;
    public static boolean verboseEnabled;

    private PushLog() {
    }

    public static void d(String message) {
        if (debugEnabled) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void e(String message) {
        if (errorEnabled) {
            Log.e(TAG, String.valueOf(message));
        }
    }
}
