// Stand-in for the GrowingTouch SDK's banner content (not served by any registry).
package com.growingio.android.sdk.gtouch.widget.banner;

public class BannerData {
}
