/*
 * Holds the large-capture camera layout's views, each looked up by id once in the constructor, and
 * the camera view model the screen hands in; setCamera stores that model and routes flash-button
 * clicks to it, so the flash button does nothing until a non-null model is set.
 */
package shared.app.camera.databinding;

import android.view.View;

import androidx.camera.view.PreviewView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.camera.R;
import com.pelmebex.camera.view.CaptureFrameView;
import com.pelmebex.camera.view.CircleTimingView;
import com.pelmebex.camera.vm.CameraBigVm;

/** Binds camera_act_big: the preview, the guide frame, the shutter ring; the camera's flash button. */
public class CameraActBigBinding extends LayoutBinding {
  public final PreviewView previewView;

  public final CircleTimingView timingView;

  public final CaptureFrameView frameView;

  private CameraBigVm camera;

  public CameraActBigBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    previewView = find(R.id.camera_act_preview);
    timingView = find(R.id.camera_act_timing);
    frameView = find(R.id.camera_act_frame);
  }

  public void setCamera(CameraBigVm camera) {
    this.camera = camera;
    View flash = find(R.id.camera_act_flash);
    // The method reference binds this model now, so the clicked view goes to its setFlashMode;
    // null clears the listener.
    flash.setOnClickListener(camera == null ? null : camera::setFlashMode);
  }

  public CameraBigVm getCamera() {
    return camera;
  }
}
