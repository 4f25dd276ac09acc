// Stand-in for the GrowingTouch SDK's banner loader (not served by any registry): there is no banner service, so every load fails.
package com.growingio.android.sdk.gtouch.widget.banner;

import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerDataCallback;

public class BannerHelper {
    /** The code handed to onLoadFailed: the banner service cannot be reached. */
    public static final int ERROR_NO_SERVICE = -1;

    public static void loadBannerData(String bannerKey, BannerDataCallback callback) {
        callback.onLoadFailed(ERROR_NO_SERVICE, "banner service unavailable");
    }
}
