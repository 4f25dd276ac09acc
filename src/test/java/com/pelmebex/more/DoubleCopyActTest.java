/*
 * Follows the two-sided copy from the picker into DoubleCopyAct and on to the preview page,
 * reusing openMaterial and tap from CopyMaterialActTest. pickIntoEditor writes a red and a blue
 * photo, picks both, and feeds the picker's result to the material screen. It then waits for the
 * editor's intent and checks that it carries two photos and the title. started polls the top
 * activity's recorded starts until one matches and discards the others. The first test checks that
 * the built A4 page stacks the sides with a density-based gap and that a successful preview result
 * finishes the editor, and the second checks how cancelled and empty results are handled.
 */
package com.pelmebex.more;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static com.pelmebex.more.CopyMaterialActTest.openMaterial;
import static com.pelmebex.more.CopyMaterialActTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.datasql.bean.PicPrintBean;
import com.pelmebex.more.activity.CopyMaterialAct;
import com.pelmebex.more.activity.DoubleCopyAct;
import com.pelmebex.more.activity.PreviewAct;
import com.velbedex.ecprint.AppDriver;

import lib.shared.utils.image.BitmapLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.Predicate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The two-sided copy editor: the sides picked on the document screen, built into the preview page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoubleCopyActTest {
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  /** The next started screen the test has not seen yet whose class passes the check (others are passed over). */
  private static ShadowActivity.IntentForResult started(Predicate<String> wanted) {
    // A one-element array lets the lambda store the match, because a lambda cannot assign a
    // captured local.
    ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
    waitFor(() -> {
      // Read again on each poll, since the top activity changes as screens start.
      Activity top = AppDriver.top();
      // Drains the recorded starts in order: non-matching ones are consumed and lost, and the loop
      // stops at the first match so later starts stay queued.
      for (ShadowActivity.IntentForResult i = shadowOf(top).getNextStartedActivityForResult(); i != null && found[0] == null;
          i = shadowOf(top).getNextStartedActivityForResult()) {
        if (wanted.test(i.intent.getComponent().getClassName())) {
          found[0] = i;
        }
      }
      return found[0] != null;
    });
    return found[0];
  }

  private static boolean isRed(int color) {
    // A red side passes and a blue side fails on both checked channels; green is not checked.
    return Color.red(color) > 200 && Color.blue(color) < 80;
  }

  /** Picks a red and a blue photo from the gallery of an ID card's copy screen; returns the editor. */
  private static DoubleCopyAct pickIntoEditor() throws IOException {
    CopyMaterialAct material = openMaterial(R.id.more_copy_home_act_cv_id_copy);
    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    dir.mkdirs();
    // The two sides get different colours, so the page check can tell which one landed on top.
    int[] colors = {Color.RED, Color.BLUE};
    for (int i = 0; i < 2; i++) {
      Bitmap photo = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
      new Canvas(photo).drawColor(colors[i]);
      try (FileOutputStream out = new FileOutputStream(new File(dir, "side" + i + ".jpg"))) {
        photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
      }
    }
    material.findViewById(R.id.more_include_btn_album).performClick();
    Activity picker = AppDriver.start(shadowOf(material).getNextStartedActivityForResult().intent);
    RecyclerView grid = picker.findViewById(com.pelmebex.imagepicker.R.id.ip_grid_list);
    grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    grid.layout(0, 0, 720, 1280);
    grid.findViewHolderForAdapterPosition(0).itemView.performClick();
    grid.findViewHolderForAdapterPosition(1).itemView.performClick();
    picker.findViewById(com.pelmebex.imagepicker.R.id.ip_grid_done).performClick();
    material.onActivityResult(100, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    AppDriver.top();

    // Any screen started before the editor is passed over.
    Intent next = started(DoubleCopyAct.class.getName()::equals).intent;
    assertEquals(DoubleCopyAct.class.getName(), next.getComponent().getClassName());
    ArrayList<PicPrintBean> photos = next.getParcelableArrayListExtra("photo");
    assertEquals(2, photos.size());
    assertEquals("身份证复印", next.getStringExtra("photo_title"));
    return (DoubleCopyAct) AppDriver.start(next);
  }

  @Test
  public void twoPickedSidesGoToTheEditorAndFromItToThePreview() throws IOException {
    DoubleCopyAct editor = pickIntoEditor();
    assertTrue(AppDriver.texts(editor).contains("身份证复印"));
    assertEquals(View.VISIBLE, editor.findViewById(R.id.more_double_copy_act_top_edit).getVisibility());
    assertEquals(View.VISIBLE, editor.findViewById(R.id.more_double_copy_act_bottom_edit).getVisibility());

    tap(editor.findViewById(R.id.more_double_copy_act_build));
    ShadowActivity.IntentForResult preview = started(PreviewAct.class.getName()::equals);
    assertEquals(PreviewAct.class.getName(), preview.intent.getComponent().getClassName());
    // The preview is started for a result with request code 1111, the same code that is fed back
    // below to close the editor.
    assertEquals(1111, preview.requestCode);
    assertEquals("身份证复印", preview.intent.getStringExtra("photo_title"));
    Bitmap page = BitmapLoader.getDefault().load(preview.intent.getStringExtra("photo_url"));
    // The built page must be 2520 by 3564 pixels.
    assertEquals(2520, page.getWidth());
    assertEquals(3564, page.getHeight());
    // the front above the back (one red, one blue)
    int gap = (int) (50 * editor.getResources().getDisplayMetrics().density);
    int top = (3564 - (638 + 638 + gap)) / 2;
    int upper = page.getPixel(1260, top + 319);
    int lower = page.getPixel(1260, top + 638 + gap + 319);
    // Which photo became the front is read from the edited front picture instead of being assumed,
    // since the test does not fix the picking order.
    boolean redFront = isRed(BitmapLoader.getDefault().load(editor.copyVm.frontPic.getEditedPath()).getPixel(506, 319));
    assertEquals(redFront, isRed(upper));
    assertEquals(!redFront, isRed(lower));
    // The side that is not red must be strongly blue, not merely not red.
    assertTrue(Color.blue(redFront ? lower : upper) > 200);

    // the order placed from the preview closes the editor
    editor.onActivityResult(1111, Activity.RESULT_OK, null);
    assertTrue(editor.isFinishing());
  }

  @Test
  public void aCancelledEditKeepsTheSidesAndAnEmptyEditLeavesTheEditor() throws IOException {
    DoubleCopyAct editor = pickIntoEditor();
    PicPrintBean front = editor.copyVm.frontPic;

    // A cancelled result on 102 and one on 1111 must leave the front picture in place and keep the
    // editor open.
    editor.onActivityResult(102, Activity.RESULT_CANCELED, new Intent());
    editor.onActivityResult(1111, Activity.RESULT_CANCELED, null);
    assertEquals(front, editor.copyVm.frontPic);
    assertFalse(editor.isFinishing());

    // An OK result on 102 carrying an empty key_list leaves no sides, and it must finish the
    // editor.
    editor.onActivityResult(102, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("key_list", new ArrayList<PicPrintBean>()));
    assertTrue(editor.isFinishing());
  }
}
