package com.velbedex.personal.fragment;

/** Hilt's injector of Ep400BindBoxWifiFrag, implemented by the fragment component. */
public interface Ep400BindBoxWifiFrag_GeneratedInjector {
  void injectEp400BindBoxWifiFrag(Ep400BindBoxWifiFrag ep400BindBoxWifiFrag);
}
