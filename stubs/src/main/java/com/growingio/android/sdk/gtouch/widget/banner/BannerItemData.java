// Stand-in for the GrowingTouch SDK's banner item (not served by any registry): what one banner
// page shows. No banner service fills any in.
package com.growingio.android.sdk.gtouch.widget.banner;

import java.io.Serializable;

public class BannerItemData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
