package com.velbedex.personal.fragment;

/** Hilt's injector of Ep300BindSuccessFrag, implemented by the fragment component. */
public interface Ep300BindSuccessFrag_GeneratedInjector {
  void injectEp300BindSuccessFrag(Ep300BindSuccessFrag ep300BindSuccessFrag);
}
