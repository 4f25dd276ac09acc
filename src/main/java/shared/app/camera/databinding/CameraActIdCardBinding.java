/*
 * Holds the ID-card camera layout's views, found by id once in the constructor, including two
 * guide frames, one shaped for the card and a plain one, and the card camera view model; setCamera
 * keeps that model and sends flash-button clicks to it.
 */
package shared.app.camera.databinding;

import android.view.View;

import androidx.camera.view.PreviewView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.camera.R;
import com.pelmebex.camera.view.CaptureFrameView;
import com.pelmebex.camera.view.CircleTimingView;
import com.pelmebex.camera.vm.CameraCardVm;

/** Binds camera_act_id_card: the preview, the guide frames (the card and the plain one), the shutter ring; the camera's flash button. */
public class CameraActIdCardBinding extends LayoutBinding {
  public final PreviewView previewView;

  public final CircleTimingView timingView;

  public final CaptureFrameView cardFrameView;

  public final CaptureFrameView defaultFrameView;

  private CameraCardVm camera;

  public CameraActIdCardBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    previewView = find(R.id.camera_act_preview);
    timingView = find(R.id.camera_act_timing);
    cardFrameView = find(R.id.camera_act_card_frame);
    defaultFrameView = find(R.id.camera_act_default_frame);
  }

  public void setCamera(CameraCardVm camera) {
    this.camera = camera;
    View flash = find(R.id.camera_act_flash);
    // The clicked view is passed to the model's setFlashMode; null removes the listener, and each
    // call replaces the previous one.
    flash.setOnClickListener(camera == null ? null : camera::setFlashMode);
  }

  public CameraCardVm getCamera() {
    return camera;
  }
}
