package com.velbedex.home.net.request;

/**
 * Request body for a document conversion. handle takes one of the two constants, and worker_data
 * carries that job's parameters.
 */
public class ConvertDocRequest {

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

    public static class ConvertRequest {
        public String extract;
        public String url;
        public int display;
    }

}
