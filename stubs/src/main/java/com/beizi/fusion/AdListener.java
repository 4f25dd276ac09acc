// Stand-in for the BeiZi fusion ad SDK's ad listener (not served by any registry): callbacks of a splash ad.
package com.beizi.fusion;

public interface AdListener {

    void onAdLoaded();

    void onAdShown();

    void onAdFailedToLoad(int errorCode);

    void onAdClosed();

    void onAdTick(long millisUntilFinished);

    void onAdClicked();
}
