// Stand-in for the GrowingTouch SDK's banner view (not served by any registry): there is no banner
// service, so a load reports failure and the view shows nothing.
package com.growingio.android.sdk.gtouch.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerStateChangedListener;

public class GTouchBanner extends FrameLayout {
  private String bannerKey;

  public GTouchBanner(Context context) {
    super(context);
  }

  public GTouchBanner(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setBannerKey(String bannerKey) {
    this.bannerKey = bannerKey;
  }

  public String getBannerKey() {
    return bannerKey;
  }

  public void loadData(BannerStateChangedListener listener) {
    if (listener != null) {
      listener.onLoadDataFailed(this, BannerHelper.ERROR_NO_SERVICE, "banner service unavailable");
    }
  }

  public GTouchBanner(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
