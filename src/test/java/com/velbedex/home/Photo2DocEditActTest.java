/*
 * Tests Photo2DocEditAct as DoubleCopyAct opens it for one side of an ID-card copy. copyEditor
 * writes a red and a blue 1200 x 800 JPEG to Pictures, picks both in the image picker from the
 * copy material screen, hands the result back with request 100, and starts the DoubleCopyAct that
 * follows. editFront taps the front's edit button and returns its request 102. laidOut and
 * cropViewOf are package-visible, so PhotoPrintTest reuses them to find a page's crop view by
 * source path. One test turns and saves the front and feeds the result back; the other deletes the
 * front's clone file and expects save to do nothing.
 */
package com.velbedex.home;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static com.pelmebex.more.CopyMaterialActTest.openMaterial;
import static com.pelmebex.more.CopyMaterialActTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.datasql.bean.PicPrintBean;
import com.pelmebex.more.R;
import com.pelmebex.more.activity.CopyMaterialAct;
import com.pelmebex.more.activity.DoubleCopyAct;
import com.pelmebex.proc.view.SmartCropImageView;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.home.activity.Photo2DocEditAct;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The scan editor opened from the two-sided copy editor's edit button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Photo2DocEditActTest {
  /**
   * Only the fresh-install rule is used here; no back end is set up.
   */
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  /** Two photos picked for an ID card's copy; returns the copy editor. */
  private static DoubleCopyAct copyEditor() throws IOException {
    CopyMaterialAct material = openMaterial(R.id.more_copy_home_act_cv_id_copy);
    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    // mkdirs does nothing when the folder already exists, so calling it before writing is
    // harmless.
    dir.mkdirs();
    int[] colors = {Color.RED, Color.BLUE};
    for (int i = 0; i < 2; i++) {
      // Landscape 1200 x 800, so a quarter turn later shows up as swapped width and height.
      Bitmap photo = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
      new Canvas(photo).drawColor(colors[i]);
      try (FileOutputStream out = new FileOutputStream(new File(dir, "side" + i + ".jpg"))) {
        photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
      }
    }
    material.findViewById(R.id.more_include_btn_album).performClick();
    Activity picker = AppDriver.start(shadowOf(material).getNextStartedActivityForResult().intent);
    RecyclerView grid = picker.findViewById(com.pelmebex.imagepicker.R.id.ip_grid_list);
    // The grid is measured and laid out at 720 x 1280 so it binds holders. Without layout,
    // findViewHolderForAdapterPosition returns null and the clicks below would fail.
    grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    grid.layout(0, 0, 720, 1280);
    grid.findViewHolderForAdapterPosition(0).itemView.performClick();
    grid.findViewHolderForAdapterPosition(1).itemView.performClick();
    picker.findViewById(com.pelmebex.imagepicker.R.id.ip_grid_done).performClick();
    // The material screen's onActivityResult is called directly with request 100 and the picker's
    // own result code and intent.
    material.onActivityResult(100, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    Intent[] next = new Intent[1];
    // Polls until a started-for-result request from the current top activity targets
    // DoubleCopyAct. Each pass drains every queued request, keeps the last DoubleCopyAct one and
    // drops the rest.
    waitFor(() -> {
      Activity top = AppDriver.top();
      for (ShadowActivity.IntentForResult r = shadowOf(top).getNextStartedActivityForResult(); r != null; r = shadowOf(top).getNextStartedActivityForResult()) {
        if (DoubleCopyAct.class.getName().equals(r.intent.getComponent().getClassName())) {
          next[0] = r.intent;
        }
      }
      return next[0] != null;
    });
    return (DoubleCopyAct) AppDriver.start(next[0]);
  }

  /** Taps the front's edit button; returns the request for the scan editor. */
  private static ShadowActivity.IntentForResult editFront(DoubleCopyAct editor) {
    editor.findViewById(R.id.more_double_copy_act_top_edit).performClick();
    ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
    // The short-circuit stops calling getNextStartedActivityForResult once found[0] is set. So the
    // first request after the click is the one kept and checked, whatever it targets.
    waitFor(() -> found[0] != null || (found[0] = shadowOf(editor).getNextStartedActivityForResult()) != null);
    ShadowActivity.IntentForResult request = found[0];
    assertEquals(Photo2DocEditAct.class.getName(), request.intent.getComponent().getClassName());
    assertEquals(102, request.requestCode);
    return request;
  }

  /** Lays the screen out on a 720 x 1280 window, so the pager makes its pages. */
  static Photo2DocEditAct laidOut(Activity activity) {
    View root = activity.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 720, 1280);
    return (Photo2DocEditAct) activity;
  }

  /**
   * Scans only the pager's current children, matching each crop view's tag against the source
   * path. It returns null until the pager has made that page, which is why callers wait on it.
   */
  static SmartCropImageView cropViewOf(Photo2DocEditAct act, String sourcePath) {
    ViewGroup pager = act.findViewById(com.velbedex.home.R.id.home_photo2doc_edit_pager);
    for (int i = 0; i < pager.getChildCount(); i++) {
      SmartCropImageView view = pager.getChildAt(i).findViewById(com.velbedex.home.R.id.home_2doceditadapter_crop);
      if (TextUtils.equals((String) view.getTag(), sourcePath)) {
        return view;
      }
    }
    return null;
  }

  @Test
  public void theEditButtonOpensTheSideAndTheTurnedCropGoesBackToTheCopyEditor() throws IOException {
    DoubleCopyAct editor = copyEditor();
    PicPrintBean front = editor.copyVm.frontPic;
    String before = front.getEditedPath();
    ShadowActivity.IntentForResult request = editFront(editor);
    ArrayList<PicPrintBean> sent = request.intent.getParcelableArrayListExtra("key_list");
    assertEquals(front.getSourcePath(), sent.get(0).getSourcePath());
    // The list sent holds the pictures with the front first, and picdataposition 0 selects it; -1
    // is only the fallback if the extra were missing.
    assertEquals(0, request.intent.getIntExtra("picdataposition", -1));

    Photo2DocEditAct edit = laidOut(AppDriver.start(request.intent));
    // 1/2 is the pager's position label: the first of the two pictures.
    assertTrue(AppDriver.texts(edit).contains("1/2"));
    waitFor(() -> cropViewOf(edit, front.getSourcePath()) != null && cropViewOf(edit, front.getSourcePath()).getBitmap() != null);
    Bitmap shown = cropViewOf(edit, front.getSourcePath()).getBitmap();
    int width = shown.getWidth();
    int height = shown.getHeight();

    // One rotate is a quarter turn, so a W x H bitmap becomes H x W. The wait is for the new width
    // to reach the old height; the height is then checked against the old width.
    tap(edit.findViewById(com.velbedex.home.R.id.home_photo2doc_edit_rotate));
    waitFor(() -> cropViewOf(edit, front.getSourcePath()).getBitmap().getWidth() == height);
    assertEquals(width, cropViewOf(edit, front.getSourcePath()).getBitmap().getHeight());

    tap(edit.findViewById(com.velbedex.home.R.id.home_photo2doc_edit_save));
    waitFor(edit::isFinishing);
    assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    Intent result = shadowOf(edit).getResultIntent();
    ArrayList<PicPrintBean> edited = result.getParcelableArrayListExtra("key_list");
    assertEquals(2, edited.size());
    // The front comes back with a rotation of -90 degrees and an edited file that is new and
    // exists on disk.
    assertEquals(-90f, edited.get(0).getRotation(), 0f);
    String editedPath = edited.get(0).getEditedPath();
    assertNotEquals(before, editedPath);
    assertTrue(new File(editedPath).isFile());

    // Delivering the result with request 102 makes the copy editor take the new edited path for
    // its front picture.
    editor.onActivityResult(102, Activity.RESULT_OK, result);
    assertEquals(editedPath, editor.copyVm.frontPic.getEditedPath());
  }

  @Test
  public void aPictureWhoseFileIsGoneIsNotSavedAndNothingGoesBack() throws IOException {
    DoubleCopyAct editor = copyEditor();
    PicPrintBean front = editor.copyVm.frontPic;
    ShadowActivity.IntentForResult request = editFront(editor);
    // The clone file is deleted before the editor opens, so the editor shows a page for the
    // picture that has no clone file behind it.
    assertTrue(new File(front.getSourceClonePath()).delete());

    Photo2DocEditAct edit = laidOut(AppDriver.start(request.intent));
    waitFor(() -> cropViewOf(edit, front.getSourcePath()) != null);
    tap(edit.findViewById(com.velbedex.home.R.id.home_photo2doc_edit_save));
    // There is no event to wait for when nothing should happen. This gives background work about
    // 20 rounds of 50 ms of looper time plus 20 ms of real sleep before checking that the screen
    // stayed open with no result.
    for (int i = 0; i < 20; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
    assertFalse(edit.isFinishing());
    assertNull(shadowOf(edit).getResultIntent());
  }
}
