// Stand-in for the GrowingTouch SDK's banner callback (not served by any registry).
package com.growingio.android.sdk.gtouch.widget.banner.listener;

import com.growingio.android.sdk.gtouch.widget.banner.BannerData;

public interface BannerDataCallback {
    void onLoadFailed(int resultCode, String resultMsg);

    void onSuccess(BannerData data);
}
