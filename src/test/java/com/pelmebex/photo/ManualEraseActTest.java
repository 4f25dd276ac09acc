/*
 * Saves a light test page with a blue line across its middle as a JPEG, opens the manual erase
 * screen on it, and drags the widest eraser over the left half of the line. It then saves and
 * checks that the result keeps the page size, turns the erased part white, and leaves the rest of
 * the line and the paper unchanged.
 */
package com.pelmebex.photo;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.beauty.ScratchView;
import com.pelmebex.photo.take_paper.ManualEraseAct;
import com.velbedex.ecprint.AppDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Erasing handwriting by hand: the strokes drawn in erase mode turn the page white there, and nowhere else. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManualEraseActTest {
  /**
   * No backend is needed; the screen works on a local file.
   */
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  /**
   * Sends a down event at the start, ten evenly spaced moves 1 ms apart, then an up event at the
   * end. For x from 100 to 400, the moves fall at 130, 160, … 400.
   */
  private static void drag(View view, float x0, float y0, float x1, float y1) {
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
    for (int i = 1; i <= 10; i++) {
      float f = i / 10f;
      view.dispatchTouchEvent(MotionEvent.obtain(now, now + i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0));
    }
    view.dispatchTouchEvent(MotionEvent.obtain(now, now + 11, MotionEvent.ACTION_UP, x1, y1, 0));
  }

  @Test
  public void theStrokesMarkedInEraseModeTurnWhiteInTheSavedPage() throws IOException {
    // a light page with a blue line of handwriting across its middle
    Bitmap page = Bitmap.createBitmap(800, 1000, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(page);
    canvas.drawColor(Color.rgb(230, 230, 230));
    Paint ink = new Paint();
    ink.setColor(Color.BLUE);
    ink.setStrokeWidth(20);
    canvas.drawLine(100, 500, 700, 500, ink);
    // JPEG changes the colours slightly, which is why the pixel checks below use ranges rather
    // than exact values.
    File file = new File(AppDriver.app().getCacheDir(), "page.jpg");
    try (FileOutputStream out = new FileOutputStream(file)) {
      page.compress(Bitmap.CompressFormat.JPEG, 95, out);
    }

    Activity flash = AppDriver.launch();
    ARouter.getInstance().build("/ph/ManualEraseAct").withString("key_path", file.getAbsolutePath()).navigation(flash);
    ManualEraseAct erase = (ManualEraseAct) AppDriver.start(AppDriver.nextStarted(0));
    ScratchView scratch = erase.findViewById(R.id.scratch_view);
    // The page is decoded asynchronously; the view has no source bitmap until then.
    waitFor(() -> scratch.getSrcBitmap() != null);
    View root = erase.getWindow().getDecorView();
    // Gives the window a 720 × 1280 size so the scratch view has a width for the scale below.
    root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 720, 1280);

    // the widest eraser along the left half of the line
    erase.findViewById(R.id.cpv_4).performClick();
    // Screen pixels per page pixel, used for both axes. If the view is 720 wide the factor is 0.9,
    // so the stroke runs from 90 to 360 at a height of 450.
    float perPixel = scratch.getWidth() / 800f;
    drag(scratch, 100 * perPixel, 500 * perPixel, 400 * perPixel, 500 * perPixel);
    // The right title button saves the page and finishes with its path in key_path.
    erase.findViewById(com.pelmebex.base.R.id.base_title_tv_right).performClick();
    waitFor(erase::isFinishing);

    assertEquals(Activity.RESULT_OK, shadowOf(erase).getResultCode());
    Bitmap saved = lib.shared.utils.image.BitmapLoader.getDefault().load(shadowOf(erase).getResultIntent().getStringExtra("key_path"));
    assertEquals(800, saved.getWidth());
    assertEquals(1000, saved.getHeight());
    // x 250 lies in the erased span 100–400; x 600 lies on the untouched part of the line, which
    // ends at 700.
    int erased = saved.getPixel(250, 500);
    int kept = saved.getPixel(600, 500);
    assertTrue("erased to white", Color.red(erased) > 240 && Color.blue(erased) > 240 && Color.green(erased) > 240);
    assertTrue("the rest of the line stays", Color.blue(kept) > 200 && Color.red(kept) < 60);
    // y 200 is far above the line, so the paper there should keep its grey of about 230.
    int paper = saved.getPixel(250, 200);
    assertTrue("the page around stays", Math.abs(Color.red(paper) - 230) < 10);
  }
}
