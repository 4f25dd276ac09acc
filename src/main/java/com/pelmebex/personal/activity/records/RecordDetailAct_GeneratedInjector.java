package com.pelmebex.personal.activity.records;

/** Hilt's injector of RecordDetailAct, implemented by the activity component. */
public interface RecordDetailAct_GeneratedInjector {
  void injectRecordDetailAct(RecordDetailAct recordDetailAct);
}
