package com.pelmebex.photo.take_paper;

/** Hilt's injector of PaperInfoAct, which its activity component implements. */
public interface PaperInfoAct_GeneratedInjector {
  void injectPaperInfoAct(PaperInfoAct paperInfoAct);
}
