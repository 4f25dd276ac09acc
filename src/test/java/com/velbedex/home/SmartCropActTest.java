/*
 * Drives the crop screen under Robolectric from a fresh install and checks the camera intent its
 * photo button sends. With camera and storage permissions granted, it routes to /home/SmartCropAct
 * from the launcher activity and builds the activity that route queued. It then clicks the first
 * view labelled with the photo button's text and reads the intent that click queued for a result.
 */
package com.velbedex.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velbedex.ecprint.AppDriver;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The crop screen's camera button hands the camera its picture file through the app's file provider. */
@RunWith(RobolectricTestRunner.class)
public class SmartCropActTest {
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  @Test
  public void theCameraIsAskedToWriteTheCropPictureThroughTheFileProvider() {
    // Both permissions are granted before launch, because the assertions below expect the click to
    // queue the capture intent directly.
    shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Activity flash = AppDriver.launch();
    ARouter.getInstance().build("/home/SmartCropAct").navigation(flash);
    // Robolectric only records started intents, so nextStarted(0) takes the intent the navigation
    // queued and start() builds that activity.
    Activity crop = AppDriver.start(AppDriver.nextStarted(0));
    ArrayList<View> buttons = new ArrayList<>();
    crop.getWindow().getDecorView().findViewsWithText(buttons, crop.getString(R.string.home_smartcrop_photo), View.FIND_VIEWS_WITH_TEXT);
    // findViewsWithText matches the label as a case-insensitive substring, so get(0) takes the
    // first match in view-tree order.
    buttons.get(0).performClick();

    Intent camera = shadowOf(crop).getNextStartedActivityForResult().intent;
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    assertEquals("content", output.getScheme());
    assertEquals("com.velbedex.ecprint.fileprovider", output.getAuthority());
    // Only the last path segment is checked, so the file provider's path prefix for the picture is
    // free to change.
    assertEquals("crop.jpg", output.getLastPathSegment());
  }
}
