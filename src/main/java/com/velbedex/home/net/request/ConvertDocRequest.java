/*
 * Request body for a document conversion, holding a handle string, a nested worker_data object and
 * a second, flat set of conversion fields, all public and set either directly or through setters.
 */
package com.velbedex.home.net.request;

public class ConvertDocRequest {

    /**
     * Two fixed values meant for the handle field.
     */
    public static final String HANDLE_FILE_PREVIEW = "file_preview";
    public static final String HANDLE_FILE_LINK_PREVIEW = "wx_file";

    public String handle;
    public ConvertRequest worker_data;

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public ConvertRequest getWorker_data() {
        return worker_data;
    }

    public void setWorker_data(ConvertRequest worker_data) {
        this.worker_data = worker_data;
    }

    /**
     * Nested payload for worker_data; here display is an int, while the flat display field below
     * is a String.
     */
    public static class ConvertRequest {
        public String extract;
        public String url;
        public int display;
    }

    /** The document conversion's own fields: run it asynchronously, for the feature, on the URL. */
    public boolean _async;
    public String feature_key;
    public String url;
    public String display;
    public String extract;

    public void set_async(boolean _async) {
        this._async = _async;
    }

    public void setFeature_key(String feature_key) {
        this.feature_key = feature_key;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setExtract(String extract) {
        this.extract = extract;
    }
}
