// Stand-in for the Huawei AppGallery Connect settings reader (not served by any registry; obfuscated as h.n.a.b.a_2 in the tree): the app holds no AppGallery Connect settings, so every value is absent.
package com.huawei.agconnect;

import android.content.Context;

public final class ClientConfig {

    private ClientConfig() {
    }

    public static ClientConfig of(Context context) {
        return new ClientConfig();
    }

    /** The value at a settings path such as "client/app_id"; null, as nothing is configured. */
    public String getString(String path) {
        return null;
    }
}
