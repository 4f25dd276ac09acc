/*
 * An interface with one method, injectCameraBigAct, that takes a CameraBigAct.
 */
package com.pelmebex.camera.activity;

public interface CameraBigAct_GeneratedInjector {
  void injectCameraBigAct(CameraBigAct act);
}
