package com.pelmebex.personal.activity.paper;

/** Hilt's injector of PaperListAct, which its activity component implements. */
public interface PaperListAct_GeneratedInjector {
  void injectPaperListAct(PaperListAct paperListAct);
}
