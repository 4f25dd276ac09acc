// Stand-in for the GDT (Tencent) ad SDK's template ad loader (not served by any registry): there is never an ad, so a load reports "no ad".
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAD {

    /** The code handed to onNoAD: no ad is available for the slot. */
    public static final int ERROR_NO_AD = 5004;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize adSize, String posId, NativeExpressADListener listener) {
        this.listener = listener;
    }

    /** Reports "no ad" later on the main looper, as a real network load would. */
    public void loadAD(int count) {
        mainHandler.post(() -> listener.onNoAD(new AdError(ERROR_NO_AD, "no ad")));
    }

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> list);

        void onNoAD(AdError error);
    }
}
