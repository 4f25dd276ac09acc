// Stand-in for the GrowingTouch SDK's banner content (not served by any registry): the banner's key; no banner service fills it in.
package com.growingio.android.sdk.gtouch.widget.banner;

import java.io.Serializable;

/** Serializable, so that the in-tree gtouch DataHelper can keep it in SharedPreferences. */
public class BannerData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String bannerKey;

    public String getBannerKey() {
        return bannerKey;
    }

    private final java.util.List<BannerItemData> items = new java.util.ArrayList<>();

    /** The banner's items; no banner service fills them in, so there are none. */
    public java.util.List<BannerItemData> getItems() {
        return items;
    }
}
