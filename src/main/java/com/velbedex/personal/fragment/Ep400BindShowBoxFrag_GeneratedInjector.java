package com.velbedex.personal.fragment;

/** Hilt's injector of Ep400BindShowBoxFrag, implemented by the fragment component. */
public interface Ep400BindShowBoxFrag_GeneratedInjector {
  void injectEp400BindShowBoxFrag(Ep400BindShowBoxFrag ep400BindShowBoxFrag);
}
