package com.pelmebex.base.bean;

/** The EC edition's conversion request: the job's handle and its worker data. */
public class EcConvertDocRequest {
    public String handle;
    public ConvertRequest worker_data;

    public void setWorker_data(ConvertRequest worker_data) {
        this.worker_data = worker_data;
    }

    /** What to convert: the uploaded document's URL, the pages per sheet and the page range. */
    public static class ConvertRequest {
        public String url;
        public String display;
        public String extract;
    }
}
