package com.pelmebex.personal.activity.account;

/** Hilt's injector of LogoffAct, implemented by the activity component. */
public interface LogoffAct_GeneratedInjector {
  void injectLogoffAct(LogoffAct logoffAct);
}
