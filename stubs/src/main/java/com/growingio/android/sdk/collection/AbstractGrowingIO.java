// Stand-in for the GrowingIO agent's AbstractGrowingIO (not served by any registry): the tracker instance, which sends nothing.
package com.growingio.android.sdk.collection;

public class AbstractGrowingIO {

    private static final AbstractGrowingIO INSTANCE = new GrowingIO();

    AbstractGrowingIO() {
    }

    public static AbstractGrowingIO getInstance() {
        return INSTANCE;
    }

    public AbstractGrowingIO setUserId(String userId) {
        return this;
    }

    public AbstractGrowingIO clearUserId() {
        return this;
    }

    public AbstractGrowingIO track(String eventName) {
        return this;
    }
}
