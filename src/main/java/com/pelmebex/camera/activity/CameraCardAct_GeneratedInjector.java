/*
 * An interface with one method, injectCameraCardAct, that takes a CameraCardAct.
 */
package com.pelmebex.camera.activity;

public interface CameraCardAct_GeneratedInjector {
  void injectCameraCardAct(CameraCardAct act);
}
