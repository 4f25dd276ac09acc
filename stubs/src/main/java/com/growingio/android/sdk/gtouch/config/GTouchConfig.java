// Stand-in for the GrowingTouch SDK's GTouchConfig (not served by any registry, and not among the in-tree gtouch files): a builder that keeps the settings it is given.
package com.growingio.android.sdk.gtouch.config;

public class GTouchConfig {

    private long eventPopupShowTimeout;
    private boolean eventPopupEnable;
    private boolean pushEnable;
    private boolean debugEnable;
    private boolean uploadExceptionEnable;
    /** The app's own popup listener; no popup is ever shown here, so it is only kept. */
    private Object eventPopupListener;

    public GTouchConfig setEventPopupShowTimeout(long timeoutMillis) {
        this.eventPopupShowTimeout = timeoutMillis;
        return this;
    }

    public GTouchConfig setEventPopupEnable(boolean enable) {
        this.eventPopupEnable = enable;
        return this;
    }

    public boolean isEventPopupEnable() {
        return eventPopupEnable;
    }

    public GTouchConfig setPushEnable(boolean enable) {
        this.pushEnable = enable;
        return this;
    }

    public GTouchConfig setDebugEnable(boolean enable) {
        this.debugEnable = enable;
        return this;
    }

    public GTouchConfig setUploadExceptionEnable(boolean enable) {
        this.uploadExceptionEnable = enable;
        return this;
    }

    public GTouchConfig setEventPopupListener(Object listener) {
        this.eventPopupListener = listener;
        return this;
    }
}
