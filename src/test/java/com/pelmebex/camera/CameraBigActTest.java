package com.pelmebex.camera;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.pelmebex.camera.activity.CameraBigAct;
import com.pelmebex.camera.vm.CameraBigVm;
import com.pelmebex.more.CopyMaterialActTest;
import com.pelmebex.more.activity.CopyMaterialAct;
import com.velbedex.ecprint.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import shared.app.camera.databinding.CameraActBigBinding;
import stubs.camera.CameraStandIn;

/** The large-document camera (business licences): a shot it cannot save is reported and can be taken again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraBigActTest {
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  @Test
  public void aShotThatCannotBeSavedIsReportedAndTheScreenStays() {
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
    waitFor(() -> binding.previewView.getWidth() > 0);

    Bitmap scene = Bitmap.createBitmap(binding.previewView.getWidth() & ~1, binding.previewView.getHeight() & ~1, Bitmap.Config.ARGB_8888);
    scene.eraseColor(Color.WHITE);
    camera.findViewById(R.id.camera_act_capture).performClick();
    // the stand-in camera gives preview frames but no still picture: the still capture fails
    new CameraStandIn(scene).shoot(vm.cameraController);
    waitFor(() -> ShadowToast.getLatestToast() != null);

    assertEquals(camera.getString(R.string.camera_capture_error), ShadowToast.getTextOfLatestToast());
    assertFalse(camera.isFinishing());
    assertFalse(vm.capturing);
  }
}
