// Stand-in for the BeiZi fusion ad SDK's BeiZis (not served by any registry): set-up calls for an SDK that serves no ads.
package com.beizi.fusion;

import android.content.Context;

public final class BeiZis {

    private BeiZis() {
    }

    public static void init(Context context, String appId) {
    }

    public static void setDownloadDirect(boolean direct) {
    }
}
