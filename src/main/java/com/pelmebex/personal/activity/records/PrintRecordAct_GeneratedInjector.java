package com.pelmebex.personal.activity.records;

/** Hilt's injector of PrintRecordAct, implemented by the activity component. */
public interface PrintRecordAct_GeneratedInjector {
  void injectPrintRecordAct(PrintRecordAct printRecordAct);
}
