// Stand-in for the GDT (Tencent) ad SDK's GDTAdSdk (not served by any registry): set-up for an SDK that serves no ads.
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {

    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
    }
}
