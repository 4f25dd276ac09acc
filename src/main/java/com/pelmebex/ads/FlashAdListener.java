package com.pelmebex.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.beizi.fusion.AdListener;

import core.print.ads.AdHelper;
import core.print.ads.SplashAdListener;

/**
 * The splash-ad listener of AdsSelectedHelper.initFlashAds: it shows a loaded ad in the container
 * and tells the screen when the ad is clicked, closed or could not load.
 */
public final class FlashAdListener implements AdListener {
  private final Activity activity;
  private final AdHelper helper;
  private final SplashAdListener listener;
  private final ViewGroup container;

  public FlashAdListener(Activity activity, AdHelper helper, SplashAdListener listener, ViewGroup container) {
    this.activity = activity;
    this.helper = helper;
    this.listener = listener;
    this.container = container;
  }

  @Override
  public void onAdLoaded() {
    if (!activity.isFinishing() && helper.getSplashSlot() != null && helper.getSplashSlot().getSplashAd() != null) {
      helper.getSplashSlot().getSplashAd().show(container);
    }
  }

  @Override
  public void onAdShown() {
  }

  @Override
  public void onAdFailedToLoad(int errorCode) {
    listener.onADDismissed();
  }

  @Override
  public void onAdClosed() {
    listener.onADDismissed();
  }

  @Override
  public void onAdTick(long millisUntilFinished) {
  }

  @Override
  public void onAdClicked() {
    listener.onAdClick();
  }
}
