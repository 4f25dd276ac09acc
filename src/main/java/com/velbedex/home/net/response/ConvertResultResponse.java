/*
 * Response holding a conversion state string and a WorkerData object with a message, URLs and page
 * counts; both classes override toString, so printing the outer response also prints the nested
 * data.
 */
package com.velbedex.home.net.response;

public class ConvertResultResponse {

    public String state;
    public WorkerData worker_data;

    public String getState() {
        return state;
    }

    public WorkerData getWorker_data() {
        return worker_data;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setWorker_data(WorkerData worker_data) {
        this.worker_data = worker_data;
    }

    @Override
    public String toString() {
        return "ConvertResultResponse{" +
                "state='" + state + '\'' +
                ", worker_data=" + worker_data +
                '}';
    }

    /**
     * Non-static inner class, so every instance belongs to an enclosing ConvertResultResponse; a
     * null worker_data prints as null in the outer toString.
     */
    public class WorkerData {

        public String message;
        public String url;
        public int page_count;
        public String converted_url;
        public int pages;

        @Override
        public String toString() {
            return "WorkerData{" +
                    "message='" + message + '\'' +
                    ", url='" + url + '\'' +
                    ", page_count=" + page_count +
                    ", converted_url='" + converted_url + '\'' +
                    ", pages=" + pages +
                    '}';
        }
    }

}
