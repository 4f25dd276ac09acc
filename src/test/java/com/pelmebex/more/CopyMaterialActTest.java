package com.pelmebex.more;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.camera.activity.CameraIdCardAct;
import com.pelmebex.camera.vm.CameraCardVm;
import com.pelmebex.imagepicker.ui.ImageGridActivity;
import com.pelmebex.more.activity.CopyHomeAct;
import com.pelmebex.more.activity.CopyMaterialAct;
import com.velbedex.ecprint.AppDriver;

import core.print.base.prefs.PreferenceUtil;
import lib.shared.core.util.PathUtils;
import lib.shared.utils.image.BitmapLoader;
import shared.app.camera.databinding.CameraActIdCardBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.camera.CameraStandIn;

/** A document's copy screen: its two sides taken from the gallery or the camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CopyMaterialActTest {
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  public static void tap(View view) {
    // Unlike performClick, the event pair goes through the view's touch handling, and both events
    // carry the current uptime.
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
  }

  /** Opens the copy home the way the more tab does and taps the card of the given id. */
  public static CopyMaterialAct openMaterial(int cardId) {
    // This is the same sn whose folder copiedPictures lists, so the two must change together.
    UserSession.setUserSn("U100001");
    PreferenceUtil.putBoolean("show_nav", true);
    Activity flash = AppDriver.launch();
    // Routed from the splash as the more tab does it, so the home's intent is the next recorded
    // start.
    ARouter.getInstance().build("/more/CopyHomeAct").navigation(flash);
    Activity home = AppDriver.start(AppDriver.nextStarted(0));
    assertEquals(CopyHomeAct.class, home.getClass());
    // nextStarted(0) does not wait, so the material screen must be started during the tap itself.
    tap(home.findViewById(cardId));
    Intent next = AppDriver.nextStarted(0);
    assertNotNull(next);
    Activity material = AppDriver.start(next);
    assertEquals(CopyMaterialAct.class, material.getClass());
    return (CopyMaterialAct) material;
  }

  /** The pictures the copy made for the user (its folder's files, not the originals). */
  static List<Bitmap> copiedPictures() {
    List<Bitmap> pictures = new ArrayList<>();
    // Takes only the plain files directly in the user's folder; listFiles returns null if the
    // folder does not exist yet, which counts as no pictures.
    File[] files = PathUtils.getUserDir("U100001").listFiles(File::isFile);
    if (files != null) {
      for (File file : files) {
        // a picture still being written does not load yet
        Bitmap picture = BitmapLoader.getDefault().load(file.getAbsolutePath());
        if (picture != null) {
          pictures.add(picture);
        }
      }
    }
    return pictures;
  }

  private static boolean isRed(int color) {
    // The thresholds allow for JPEG and scaling shifts: pure red (255,0,0) passes, while the grey
    // table (136,136,136) fails on both green and blue.
    return Color.red(color) > 180 && Color.green(color) < 90 && Color.blue(color) < 90;
  }

  @Test
  public void twoPhotosPickedForAnIdCardAreCutToTheCardSize() throws IOException {
    CopyMaterialAct material = openMaterial(R.id.more_copy_home_act_cv_id_copy);
    assertTrue(AppDriver.texts(material).contains("身份证复印"));
    // The picker lists images from the public pictures folder, so the two photos are written there
    // before it opens.
    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    dir.mkdirs();
    for (String name : new String[] {"front.jpg", "back.jpg"}) {
      // The photos are 1200 by 800, a different aspect from the 1012 by 638 output, so the test
      // only passes if they are cropped or scaled to card size.
      Bitmap photo = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
      new Canvas(photo).drawColor(Color.RED);
      try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
        photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
      }
    }

    material.findViewById(R.id.more_include_btn_album).performClick();
    // The album button starts the picker for a result, so its intent is taken from the shadow's
    // for-result list instead of from nextStarted.
    Intent pickerIntent = shadowOf(material).getNextStartedActivityForResult().intent;
    assertEquals(ImageGridActivity.class.getName(), pickerIntent.getComponent().getClassName());
    Activity picker = AppDriver.start(pickerIntent);
    RecyclerView grid = picker.findViewById(com.pelmebex.imagepicker.R.id.ip_grid_list);
    // The grid is measured and laid out by hand at 720 by 1280, so view holders exist for
    // positions 0 and 1 and can be clicked.
    grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    grid.layout(0, 0, 720, 1280);
    grid.findViewHolderForAdapterPosition(0).itemView.performClick();
    grid.findViewHolderForAdapterPosition(1).itemView.performClick();
    picker.findViewById(com.pelmebex.imagepicker.R.id.ip_grid_done).performClick();
    // Robolectric does not deliver the picker's result back by itself, so the result the picker
    // set is passed to the material screen by hand under request code 100.
    material.onActivityResult(100, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    AppDriver.top();

    waitFor(() -> copiedPictures().size() == 2);
    for (Bitmap side : copiedPictures()) {
      // Each side is cut to 1012 by 638, and its centre pixel (506, 319) must still be red.
      assertEquals(1012, side.getWidth());
      assertEquals(638, side.getHeight());
      assertTrue(isRed(side.getPixel(506, 319)));
    }
  }

  @Test
  public void anIdCardShotFrontAndBackIsCutFromTheCameraFrame() {
    // Granted up front, so the camera button opens the camera screen instead of asking for
    // permission.
    shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
    CopyMaterialAct material = openMaterial(R.id.more_copy_home_act_cv_id_copy);

    material.findViewById(R.id.more_include_btn_camera).performClick();
    Intent cameraIntent = shadowOf(material).getNextStartedActivityForResult().intent;
    assertEquals(CameraIdCardAct.class.getName(), cameraIntent.getComponent().getClassName());
    // The camera screen must receive the target card size of 1012 by 638 and a capture option of
    // 1.
    assertEquals(1012, cameraIntent.getIntExtra("width", 0));
    assertEquals(638, cameraIntent.getIntExtra("height", 0));
    assertEquals(1, cameraIntent.getIntExtra("capture_option_type", 0));
    CameraIdCardAct camera = (CameraIdCardAct) AppDriver.start(cameraIntent);
    // binding and viewModel are read directly, so the test can size the scene and reach the camera
    // controller.
    CameraActIdCardBinding binding = (CameraActIdCardBinding) camera.binding;
    CameraCardVm vm = (CameraCardVm) camera.viewModel;
    // Waits for the first layout, so that both the preview and the guide frame have sizes.
    waitFor(() -> binding.previewView.getWidth() > 0 && binding.cardFrameView.getHeight() > 0);

    // the camera sees a red card, where the guide frame is, on a grey table; its frames are half
    // the preview's size, as analysis frames are smaller than a phone's screen
    int width = (binding.previewView.getWidth() / 2) & ~1;
    // & ~1 clears the low bit so each size is even; for example, a 1438-pixel preview gives 719,
    // which becomes 718.
    int height = (binding.previewView.getHeight() / 2) & ~1;
    Bitmap scene = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(scene);
    canvas.drawColor(Color.GRAY);
    // The guide frame is halved the same way and the red rectangle is centred, so it lands where
    // the frame sits in the preview.
    int frameWidth = binding.cardFrameView.getWidth() / 2;
    int frameHeight = binding.cardFrameView.getHeight() / 2;
    Paint red = new Paint();
    red.setColor(Color.RED);
    canvas.drawRect(new Rect((width - frameWidth) / 2, (height - frameHeight) / 2,
        (width + frameWidth) / 2, (height + frameHeight) / 2), red);
    CameraStandIn lens = new CameraStandIn(scene);

    // front, then back: the screen asks for the other side, then hands both shots back
    camera.findViewById(com.pelmebex.camera.R.id.camera_act_capture).performClick();
    lens.shoot(vm.cameraController);
    shadowOf(Looper.getMainLooper()).idle();
    // After the first shot one result is stored and the screen stays open, waiting for the back.
    assertEquals(1, vm.captureResults.size());
    assertTrue(!camera.isFinishing());
    SystemClock.sleep(5);
    camera.findViewById(com.pelmebex.camera.R.id.camera_act_capture).performClick();
    lens.shoot(vm.cameraController);
    shadowOf(Looper.getMainLooper()).idle();
    // The second shot completes the pair, so the screen finishes with RESULT_OK.
    assertTrue(camera.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
    for (com.pelmebex.camera.bean.CaptureRectBean shot : vm.captureResults) {
      assertNotNull("the shot was saved", BitmapLoader.getDefault().load(shot.getSourcePath()));
    }

    // Request code 101 is used for the camera path here, against 100 for the album path above.
    material.onActivityResult(101, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    AppDriver.top();
    waitFor(() -> copiedPictures().size() == 2);
    for (Bitmap side : copiedPictures()) {
      assertEquals(1012, side.getWidth());
      assertEquals(638, side.getHeight());
      // the card alone: red from edge to edge
      assertTrue(isRed(side.getPixel(506, 319)));
      // Points near opposite corners, (30,30) and (980,610), are red as well, which shows the cut
      // followed the card's edges and left the grey table out.
      assertTrue(isRed(side.getPixel(30, 30)));
      assertTrue(isRed(side.getPixel(980, 610)));
    }
  }
}
