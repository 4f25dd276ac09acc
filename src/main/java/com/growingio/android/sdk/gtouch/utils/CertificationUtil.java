package com.growingio.android.sdk.gtouch.utils;

import com.growingio.android.sdk.collection.AbstractGrowingIO;

/**
 * 用户身份信息。
 */
public final class CertificationUtil {

    private CertificationUtil() {
    }

    /**
     * The user id the app set on GrowingIO (AbstractGrowingIO.setUserId); null for an anonymous
     * user.
     */
    public static String getAppUserId() {
        return AbstractGrowingIO.getInstance().getUserId();
    }
}
