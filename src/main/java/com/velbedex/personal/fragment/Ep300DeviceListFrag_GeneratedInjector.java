package com.velbedex.personal.fragment;

/** Hilt's injector of Ep300DeviceListFrag, implemented by the fragment component. */
public interface Ep300DeviceListFrag_GeneratedInjector {
  void injectEp300DeviceListFrag(Ep300DeviceListFrag ep300DeviceListFrag);
}
