package com.pelmebex.base.ui.printfinish;

/** The injector that PrintFinishActContextListener asks the activity component for. */
public interface PrintFinishAct_GeneratedInjector {
  void injectPrintFinishAct(PrintFinishAct printFinishAct);
}
