package com.pelmebex.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.beauty.mistake_frame.FrameData;
import com.pelmebex.beauty.mistake_frame.FrameState;
import com.pelmebex.beauty.mistake_frame.MistakeFrameView;
import com.pelmebex.datasql.bean.PicPrintBean;
import com.pelmebex.photo.mistake_frame.MistakeFrameAct;
import com.velbedex.ecprint.AppDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import lib.shared.utils.image.BitmapLoader;
import stubs.backend.BackendStandIn;

/**
 * Framing the mistakes of a photographed page: the page is uploaded, its handwriting erased by the
 * back end, its questions found on the erased page; the two accepted frames are clipped and handed
 * on to the error book's quick save.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MistakeFrameActTest {
  private static final String PHONE = "13800000031";
  private final AppDriver.Backend backend = new AppDriver.Backend();

  /**
   * freshInstall is the outer rule, so the backend lives inside a fresh install.
   */
  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  @After
  public void forgetTheUser() {
    UserSession.reset();
  }

  /**
   * A down and an up 1 ms apart at the same point, which the frame view takes as a tap.
   */
  private static void tap(View view, float x, float y) {
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1, MotionEvent.ACTION_UP, x, y, 0));
  }

  /** Taps the point of the 800 x 1000 page until the save button counts the frames. */
  private static void accept(MistakeFrameView view, TextView save, float x, float y, int count) {
    // The save label counts the accepted frames, so it matching the expected text marks success.
    String expected = "存入错题本(" + count + ")";
    // Up to 300 rounds: each one idles the main looper 50 ms of virtual time, taps, then sleeps 20
    // ms of real time so background upload and erase threads can progress.
    for (int i = 0; i < 300 && !expected.contentEquals(save.getText()); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      // The drawable is absent until the erased page is shown, so early rounds only idle.
      if (view.getDrawable() != null) {
        // Scales the page point to the drawable's own size, since the shown image may not be 800 ×
        // 1000. For a 400-wide drawable, x 400 becomes 200. The image matrix then maps it into the
        // view's content area, so padding is added after.
        float[] point = {x * view.getDrawable().getIntrinsicWidth() / 800f, y * view.getDrawable().getIntrinsicHeight() / 1000f};
        view.getImageMatrix().mapPoints(point);
        tap(view, point[0] + view.getPaddingLeft(), point[1] + view.getPaddingTop());
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
    assertEquals(expected, save.getText().toString());
  }

  /**
   * Wide thresholds so that JPEG-shifted blue still counts and grey or black does not.
   */
  private static boolean blue(int pixel) {
    return Color.blue(pixel) > 180 && Color.red(pixel) < 100;
  }

  @Test
  public void theErasedPageIsFramedByItsQuestionsAndTheFramedOnesHandedOn() throws IOException {
    BackendStandIn standIn = backend.standIn();
    backend.signIn(PHONE);
    AppDriver.answerHostsWith(standIn, List.of("cms-micro.photoprint.example"));

    // a page of two printed questions, with blue handwriting across the first and between them
    Bitmap page = Bitmap.createBitmap(800, 1000, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(page);
    canvas.drawColor(Color.rgb(245, 245, 245));
    Paint print = new Paint();
    print.setColor(Color.BLACK);
    // Question blocks span y 100–250 and 600–750; the ink at 175 crosses the first, and the ink at
    // 420 lies between the two.
    canvas.drawRect(100, 100, 700, 250, print);
    canvas.drawRect(100, 600, 700, 750, print);
    Paint ink = new Paint();
    ink.setColor(Color.BLUE);
    ink.setStrokeWidth(12);
    canvas.drawLine(150, 175, 650, 175, ink);
    canvas.drawLine(150, 420, 650, 420, ink);
    File file = new File(AppDriver.app().getCacheDir(), "page.jpg");
    try (FileOutputStream out = new FileOutputStream(file)) {
      page.compress(Bitmap.CompressFormat.JPEG, 95, out);
    }
    // The photographed and edited paths both point to the same saved page.
    PicPrintBean photo = new PicPrintBean();
    photo.setSourcePath(file.getAbsolutePath());
    photo.setEditedPath(file.getAbsolutePath());
    photo.setFileName("page.jpg");
    photo.setCopies(1);
    photo.setColor(1);
    ArrayList<PicPrintBean> photos = new ArrayList<>(List.of(photo));

    Activity flash = AppDriver.launch();
    ARouter.getInstance().build("/ph/MistakeFrameAct").withParcelableArrayList("photo_list", photos).navigation(flash);
    MistakeFrameAct act = (MistakeFrameAct) AppDriver.start(AppDriver.nextStarted(0));
    View root = act.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    // Gives the frame view a real size so the image matrix used by the taps maps to screen points.
    root.layout(0, 0, 720, 1280);

    // the auto-frame tip of a first use; closing it starts the upload and the erase
    ShadowDialog.getLatestDialog().findViewById(R.id.ph_auto_frame_tip_ok).performClick();

    // the questions found on the erased page are offered; two taps accept them
    MistakeFrameView frames = act.findViewById(R.id.ph_mfact_frame_view);
    TextView save = act.findViewById(R.id.ph_mfact_save);
    // y 175 and y 675 are the middle rows of the two question blocks; each tap accepts the frame
    // under it.
    accept(frames, save, 400, 175, 1);
    accept(frames, save, 400, 675, 2);

    // saved to the error book: both questions clipped, erased and as photographed
    save.performClick();
    // A one-element array lets the lambda store the intent it finds.
    ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
    AppDriver.waitFor(() -> {
      // Drains every started-for-result intent and keeps the one with request code 307, the
      // hand-off to quick save.
      for (ShadowActivity.IntentForResult started; (started = shadowOf(act).getNextStartedActivityForResult()) != null; ) {
        if (started.requestCode == 307) {
          next[0] = started;
        }
      }
      return next[0] != null;
    });
    Intent handedOn = next[0].intent;
    assertEquals("com.pelmebex.tools.ui.errorbook.fast_commit.ErrorBookFastOptTransAct", handedOn.getComponent().getClassName());
    ArrayList<PicPrintBean> questions = handedOn.getParcelableArrayListExtra("key_serializable_bean");
    assertEquals(2, questions.size());
    // The first clip carries custom flag 1.
    assertEquals(Integer.valueOf(1), questions.get(0).getCustomeFlag());
    // getEditedPath is the clip as photographed; getEditedBwPath is the same clip from the erased
    // page.
    Bitmap first = BitmapLoader.getDefault().load(questions.get(0).getEditedPath());
    Bitmap firstErased = BitmapLoader.getDefault().load(questions.get(0).getEditedBwPath());
    assertNotNull(first);
    // the first frame holds the first question only (the stroke between the questions was erased)
    assertTrue(first.getHeight() < 200);
    int column = first.getWidth() / 2;
    boolean inkThere = false;
    boolean inkErased = true;
    for (int y = 0; y < first.getHeight(); y++) {
      inkThere |= blue(first.getPixel(column, y));
      // Clamps y so that a shorter erased clip is read at its last row instead of out of range.
      inkErased &= !blue(firstErased.getPixel(column, Math.min(y, firstErased.getHeight() - 1)));
    }
    assertTrue("the photo keeps the handwriting", inkThere);
    assertTrue("the erased copy has none", inkErased);
  }

  @Test
  public void aNarrowFrameAtTheRightEdgeOfThePageIsResized() {
    // Built directly, without the activity, so the frame and touches are fully under the test's
    // control.
    MistakeFrameView view = new MistakeFrameView(AppDriver.app());
    view.setImageBitmap(Bitmap.createBitmap(800, 1000, Bitmap.Config.ARGB_8888));
    view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 720, 1280);
    RectF image = new RectF(0, 0, 800, 1000);
    // The image rect in view coordinates, which is what frames and touches are measured in.
    view.getImageMatrix().mapRect(image);
    // a question 30 px wide found against the page's right edge; its lower right corner is dragged
    FrameData frame = FrameData.Companion.build(view.getResources(), image.right - 30, image.top + 100, 30, 200, FrameState.EDITABLE);
    frame.updateRadio(image);
    view.addFrames(List.of(frame));
    // The touch starts 2 px inside the frame's lower right corner.
    float x = image.right - 2;
    float y = image.top + 298;
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    // Drags 20 px right and down: the right edge cannot pass the image edge, while the bottom
    // moves from top + 300 to top + 320.
    view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1, MotionEvent.ACTION_MOVE, x + 20, y + 20, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(now, now + 2, MotionEvent.ACTION_UP, x + 20, y + 20, 0));

    assertEquals(image.right, frame.getFrameRectF().right, 0.5f);
    assertEquals(image.top + 320, frame.getFrameRectF().bottom, 0.5f);
  }
}
