// Stand-in for the GrowingIO agent's Configuration (not served by any registry): a builder that keeps the settings it is given.
package com.growingio.android.sdk.collection;

/**
 * Setters store their values and return this for chaining; nothing in this stub reads them back,
 * so no setting changes any behavior.
 */
public class Configuration {

    private boolean testMode;
    private boolean debugMode;
    private boolean multiProcess;
    private boolean multiProcessCircle;
    private boolean uploadExceptionEnabled;
    private String channel;
    private boolean pushTrack;
    private boolean allFragmentsTracked;

    public Configuration setTestMode(boolean testMode) {
        this.testMode = testMode;
        return this;
    }

    public Configuration setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public Configuration setMutiprocess(boolean multiProcess) {
        this.multiProcess = multiProcess;
        return this;
    }

    public Configuration supportMultiProcessCircle(boolean multiProcessCircle) {
        this.multiProcessCircle = multiProcessCircle;
        return this;
    }

    public Configuration setUploadExceptionEnable(boolean uploadExceptionEnabled) {
        this.uploadExceptionEnabled = uploadExceptionEnabled;
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public Configuration enablePushTrack() {
        this.pushTrack = true;
        return this;
    }

    public Configuration trackAllFragments() {
        this.allFragmentsTracked = true;
        return this;
    }
}
