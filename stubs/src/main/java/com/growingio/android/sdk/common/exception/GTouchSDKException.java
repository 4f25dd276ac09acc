// Stand-in for the GrowingIO SDK's common GTouchSDKException (not served by any registry): the SDK's checked error, thrown only in debug mode.
package com.growingio.android.sdk.common.exception;

public class GTouchSDKException extends Exception {

    public GTouchSDKException(String message) {
        super(message);
    }

    public GTouchSDKException(String message, Throwable cause) {
        super(message, cause);
    }

    /** Debug mode is off in this build, so callers log and go on instead of throwing. */
    public static boolean isDebug() {
        return false;
    }
}
