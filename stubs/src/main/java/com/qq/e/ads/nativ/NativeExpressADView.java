// Stand-in for the GDT (Tencent) ad SDK's template ad view (not served by any registry): the stand-in loader never hands one out.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
    }
}
