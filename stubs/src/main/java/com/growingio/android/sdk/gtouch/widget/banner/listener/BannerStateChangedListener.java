// Stand-in for the GrowingTouch SDK's banner listener (not served by any registry).
package com.growingio.android.sdk.gtouch.widget.banner.listener;

import com.growingio.android.sdk.gtouch.widget.banner.GTouchBanner;

public interface BannerStateChangedListener {
  void onLoadDataSuccess(GTouchBanner banner);

  void onLoadDataFailed(GTouchBanner banner, int code, String message);

  boolean onItemClick(GTouchBanner banner, int position, String openUrl);

  void onErrorImageClick(GTouchBanner banner);
}
