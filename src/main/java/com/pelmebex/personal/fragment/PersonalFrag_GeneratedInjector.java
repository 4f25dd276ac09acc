package com.pelmebex.personal.fragment;

/** Hilt's injector of PersonalFrag, implemented by the fragment component. */
public interface PersonalFrag_GeneratedInjector {
  void injectPersonalFrag(PersonalFrag personalFrag);
}
