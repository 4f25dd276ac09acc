/*
 * Opens the business-licence copy page, taps its camera button and checks that the intent started
 * asks CameraBigAct for a 1754 by 2480 frame. The camera activity is then started from that intent
 * and the test waits for the preview to be laid out. After the capture tap, a white bitmap goes
 * through CameraStandIn into the view model's camera controller. The test waits for the activity
 * to finish with RESULT_OK before checking anything. The first test hands that result back to the
 * copy page and waits for the single-copy page; the second measures the saved image against the
 * preview and mask sizes.
 */
package com.pelmebex.camera;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.pelmebex.camera.activity.CameraBigAct;
import com.pelmebex.camera.bean.CaptureRectBean;
import com.pelmebex.camera.vm.CameraBigVm;
import com.pelmebex.more.CopyMaterialActTest;
import com.pelmebex.more.activity.CopyMaterialAct;
import com.velbedex.ecprint.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import shared.app.camera.databinding.CameraActBigBinding;
import lib.shared.utils.image.BitmapLoader;
import stubs.camera.CameraStandIn;

/** The large-document camera (business licences): the shot is saved and goes on to the copy page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraStandIn.Still.class)
public class CameraBigActTest {
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  @Test
  public void aShotIsSavedAndGoesOnToTheCopyPage() {
    shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
    CopyMaterialAct material = CopyMaterialActTest.openMaterial(com.pelmebex.more.R.id.more_copy_home_act_cv_business_copy);
    material.findViewById(com.pelmebex.more.R.id.more_include_btn_camera).performClick();
    Intent cameraIntent = shadowOf(material).getNextStartedActivityForResult().intent;
    assertEquals(CameraBigAct.class.getName(), cameraIntent.getComponent().getClassName());
    assertEquals(1754, cameraIntent.getIntExtra("width", 0));
    assertEquals(2480, cameraIntent.getIntExtra("height", 0));
    CameraBigAct camera = (CameraBigAct) AppDriver.start(cameraIntent);
    CameraActBigBinding binding = (CameraActBigBinding) camera.binding;
    CameraBigVm vm = (CameraBigVm) camera.viewModel;
    // The preview's size is only known after layout, and the scene bitmap below is sized from it,
    // so the test waits until its width is nonzero.
    waitFor(() -> binding.previewView.getWidth() > 0);

    // & ~1 clears the lowest bit and rounds each side down to an even number, e.g. a width of 1081
    // becomes 1080.
    Bitmap scene = Bitmap.createBitmap(binding.previewView.getWidth() & ~1, binding.previewView.getHeight() & ~1, Bitmap.Config.ARGB_8888);
    scene.eraseColor(Color.WHITE);
    camera.findViewById(R.id.camera_act_capture).performClick();
    new CameraStandIn(scene).shoot(vm.cameraController);
    // The checks below read the activity's result code and intent, so the test first waits until
    // the camera activity is finishing.
    waitFor(camera::isFinishing);

    assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
    // The result is handed to the copy page directly, with request code 101, so the page goes on
    // as it would once the camera returned.
    material.onActivityResult(101, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
    // the copy page opens with the shot
    waitFor(() -> {
      Intent next = AppDriver.nextStarted(0);
      // nextStarted may give null while nothing new has started; the wait ends only when the
      // single-copy page is the next started screen.
      return next != null && "com.pelmebex.more.activity.SingleCopyAct".equals(next.getComponent().getClassName());
    });
  }

  @Test
  public void aSceneLargerThanThePreviewIsSavedAtThePreviewsScale() {
    shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
    CopyMaterialAct material = CopyMaterialActTest.openMaterial(com.pelmebex.more.R.id.more_copy_home_act_cv_business_copy);
    material.findViewById(com.pelmebex.more.R.id.more_include_btn_camera).performClick();
    CameraBigAct camera = (CameraBigAct) AppDriver.start(shadowOf(material).getNextStartedActivityForResult().intent);
    CameraActBigBinding binding = (CameraActBigBinding) camera.binding;
    CameraBigVm vm = (CameraBigVm) camera.viewModel;
    waitFor(() -> binding.previewView.getWidth() > 0);

    // the camera gives frames twice the preview's size
    Bitmap scene = Bitmap.createBitmap(binding.previewView.getWidth() * 2, binding.previewView.getHeight() * 2, Bitmap.Config.ARGB_8888);
    scene.eraseColor(Color.WHITE);
    camera.findViewById(R.id.camera_act_capture).performClick();
    new CameraStandIn(scene).shoot(vm.cameraController);
    waitFor(camera::isFinishing);

    // the shot is scaled to the preview, where the mask's corners are measured
    CaptureRectBean shot = vm.captureResults.get(0);
    // The frame was twice the preview's size, so a saved width equal to previewWidth means it was
    // scaled down by half.
    assertEquals(vm.previewWidth, BitmapLoader.getDefault().load(shot.getSourcePath()).getWidth());
    // The left-top x is the margin left of a centred mask, e.g. previewWidth 1080 and maskWidth
    // 900 give 90.
    assertEquals((vm.previewWidth - vm.maskWidth) / 2, shot.getL_t_x());
  }
}
