package com.velbedex.personal.fragment;

/** Hilt's injector of Ep300DeviceConnectedFrag, implemented by the fragment component. */
public interface Ep300DeviceConnectedFrag_GeneratedInjector {
  void injectEp300DeviceConnectedFrag(Ep300DeviceConnectedFrag ep300DeviceConnectedFrag);
}
