package com.pelmebex.personal.activity.records;

/** Hilt's injector of DownloadRecordAct, implemented by the activity component. */
public interface DownloadRecordAct_GeneratedInjector {
  void injectDownloadRecordAct(DownloadRecordAct downloadRecordAct);
}
