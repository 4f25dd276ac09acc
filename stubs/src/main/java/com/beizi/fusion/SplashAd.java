// Stand-in for the BeiZi fusion ad SDK's SplashAd (not served by any registry): there is never an ad, so loading reports a failure.
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {

    /** The code handed to onAdFailedToLoad: no ad is available for the slot. */
    public static final int ERROR_NO_AD = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AdListener listener;
    private boolean cancelled;

    public SplashAd(Context context, View skipView, String posId, AdListener listener, long timeoutMillis) {
        this.listener = listener;
    }

    /** Reports the failure later on the main looper, as a real network load would. */
    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && listener != null) {
                    listener.onAdFailedToLoad(ERROR_NO_AD);
                }
            }
        });
    }

    /** Shows a loaded ad in the container; no ad is ever loaded here, so there is nothing to add. */
    public void show(ViewGroup container) {
    }

    /** After this no callback reaches the listener. */
    public void cancel(Context context) {
        cancelled = true;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
