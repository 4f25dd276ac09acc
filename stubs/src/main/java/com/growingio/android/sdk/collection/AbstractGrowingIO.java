// Stand-in for the GrowingIO agent's AbstractGrowingIO (not served by any registry): the tracker instance, which keeps the user id and sends nothing.
package com.growingio.android.sdk.collection;

public class AbstractGrowingIO {

    private static final AbstractGrowingIO INSTANCE = new GrowingIO();

    /** The logged-in user's id; null for an anonymous user. */
    private volatile String userId;

    AbstractGrowingIO() {
    }

    public static AbstractGrowingIO getInstance() {
        return INSTANCE;
    }

    public AbstractGrowingIO setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public AbstractGrowingIO clearUserId() {
        this.userId = null;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public AbstractGrowingIO track(String eventName) {
        return this;
    }
}
