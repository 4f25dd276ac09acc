package com.pelmebex.personal.fragment.logoff;

/** Hilt's injector of LogoffCommitFrag, implemented by the fragment component. */
public interface LogoffCommitFrag_GeneratedInjector {
  void injectLogoffCommitFrag(LogoffCommitFrag logoffCommitFrag);
}
