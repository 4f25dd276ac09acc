package com.velbedex.personal.fragment;

/** Hilt's injector of EcConnectBindingFrag, implemented by the fragment component. */
public interface EcConnectBindingFrag_GeneratedInjector {
  void injectEcConnectBindingFrag(EcConnectBindingFrag ecConnectBindingFrag);
}
