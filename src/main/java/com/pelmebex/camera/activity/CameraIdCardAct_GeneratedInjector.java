/*
 * An interface with one method, injectCameraIdCardAct, that takes a CameraIdCardAct.
 */
package com.pelmebex.camera.activity;

public interface CameraIdCardAct_GeneratedInjector {
  void injectCameraIdCardAct(CameraIdCardAct act);
}
