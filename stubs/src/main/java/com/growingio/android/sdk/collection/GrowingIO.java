// Stand-in for the GrowingIO agent's GrowingIO entry class (not served by any registry): starting it collects nothing.
package com.growingio.android.sdk.collection;

import android.app.Application;

public class GrowingIO extends AbstractGrowingIO {

    GrowingIO() {
    }

    public static AbstractGrowingIO startWithConfiguration(Application application, Configuration configuration) {
        return getInstance();
    }
}
