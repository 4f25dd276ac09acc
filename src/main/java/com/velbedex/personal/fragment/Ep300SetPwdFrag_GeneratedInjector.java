package com.velbedex.personal.fragment;

/** Hilt's injector of Ep300SetPwdFrag, implemented by the fragment component. */
public interface Ep300SetPwdFrag_GeneratedInjector {
  void injectEp300SetPwdFrag(Ep300SetPwdFrag ep300SetPwdFrag);
}
