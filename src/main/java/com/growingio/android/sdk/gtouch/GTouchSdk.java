/*
 * Reports the SDK's fixed name and version; the code 145 matches the name 1.4.5 with its dots
 * removed.
 */
package com.growingio.android.sdk.gtouch;

public class GTouchSdk {
    public static final String SDK_NAME = "GTouchSdk";
    public static String getSdkName() {
        return SDK_NAME;
    }

    public static String getVersionName() {
        return "1.4.5";
    }

    public static int getVersionCode() {
        return 145;
    }
}
