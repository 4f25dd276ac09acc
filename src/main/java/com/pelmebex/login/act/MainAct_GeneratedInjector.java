package com.pelmebex.login.act;

/** The injector that Hilt would generate for MainAct; the activity component implements it. */
public interface MainAct_GeneratedInjector {
  void injectMainAct(MainAct mainAct);
}
