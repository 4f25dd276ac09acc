/*
 * Declares the one call through which a component injects a LoginAct.
 */
package com.velbedex.ecprint.activity;

public interface LoginEntryPoint {
  void injectLoginAct(LoginAct loginAct);
}
