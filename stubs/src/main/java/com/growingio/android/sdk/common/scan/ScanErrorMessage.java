// Stand-in for the GrowingIO SDK's common ScanErrorMessage (not served by any registry): keeps the last push-registration error of a debug scan.
package com.growingio.android.sdk.common.scan;

public final class ScanErrorMessage {

    /** 0 means no error is recorded. */
    private static int registerErrorCode;
    private static String registerErrorMessage;

    private ScanErrorMessage() {
    }

    public static synchronized void resetState() {
        registerErrorCode = 0;
        registerErrorMessage = null;
    }

    public static synchronized void setRegisterError(int errorCode) {
        setRegisterError(errorCode, null);
    }

    public static synchronized void setRegisterError(int errorCode, String errorMessage) {
        registerErrorCode = errorCode;
        registerErrorMessage = errorMessage;
    }
}
