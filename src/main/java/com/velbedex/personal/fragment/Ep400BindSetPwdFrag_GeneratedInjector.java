package com.velbedex.personal.fragment;

/** Hilt's injector of Ep400BindSetPwdFrag, implemented by the fragment component. */
public interface Ep400BindSetPwdFrag_GeneratedInjector {
  void injectEp400BindSetPwdFrag(Ep400BindSetPwdFrag ep400BindSetPwdFrag);
}
