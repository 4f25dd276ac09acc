package com.velbedex.personal.fragment;

/** Hilt's injector of Ep300WifiListFrag, implemented by the fragment component. */
public interface Ep300WifiListFrag_GeneratedInjector {
  void injectEp300WifiListFrag(Ep300WifiListFrag ep300WifiListFrag);
}
