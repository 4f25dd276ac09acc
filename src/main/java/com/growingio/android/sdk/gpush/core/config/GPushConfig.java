/*
 * Holds the message host setting; clone copies it into a new instance for callers.
 */
package com.growingio.android.sdk.gpush.core.config;

public class GPushConfig implements Cloneable {

    public String mMessageHost;

    public String getMessageHost() {
        return mMessageHost;
    }

    public GPushConfig setMessageHost(String messageHost) {
        mMessageHost = messageHost;
        return this;
    }

    @Override
    public GPushConfig clone() {
        return new GPushConfig()
                .setMessageHost(mMessageHost);
    }
}
