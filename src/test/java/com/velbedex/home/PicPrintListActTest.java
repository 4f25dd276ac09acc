/*
 * Robolectric tests drive the 6-inch photo list, which is reached from the size chooser through
 * ARouter, while a back end records uploads and orders. The first test binds a printer and writes
 * two JPEGs to the public Pictures folder. It then picks both through the add sheet and the image
 * picker, edits one to gray, makes one order fail and one succeed, and finally taps print on an
 * empty list. The second test seeds fifty database rows and deletes one. The helpers `touch`,
 * `placePhoto`, `layOut` and `findList` turn views and files into the state each step expects, and
 * `@After` clears the static session.
 */
package com.velbedex.home;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.user.UserSession;
import com.pelmebex.datasql.AppDataBase;
import com.pelmebex.datasql.bean.PicPrintBean;
import com.pelmebex.datasql.bean.PrinterBean;
import com.pelmebex.imagepicker.ui.ImageGridActivity;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.home.activity.ApplyPrintAct;
import com.velbedex.home.activity.PicEditAct;
import com.velbedex.home.activity.PicPrintListAct;
import com.velbedex.home.activity.PicSizeChooseAct;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;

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
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendStandIn;

/** The older photo list that the size chooser opens: pick, edit, print, and a print with nothing left. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicPrintListActTest {
  /**
   * The same number signs in and binds the printer, so the bound printer belongs to the signed-in
   * user.
   */
  private static final String PHONE = "13800000010";
  /**
   * The same object serves as a rule inside the chain and as the handle the tests use for `signIn`
   * and `standIn`.
   */
  private final AppDriver.Backend backend = new AppDriver.Backend();

  /**
   * The fresh-install rule is outermost, so it starts before the back end rule and ends after it,
   * and the back end always runs inside a clean install.
   */
  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  /**
   * `currentPrinter` is a static that the first test sets directly, so it is cleared here as well
   * as through `reset`, and the next test does not inherit a printer.
   */
  @After
  public void forgetTheUser() {
    UserSession.currentPrinter = null;
    UserSession.reset();
  }

  /**
   * A DOWN followed by an UP with the same timestamp and position makes a complete tap, for views
   * that act on the whole gesture rather than on a single event.
   */
  private static void touch(View view) {
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
  }

  /**
   * Writes a solid 600 by 900 JPEG at quality 95 into the public Pictures folder, where the picker
   * grid lists it. The result of `mkdirs` is ignored because the folder may already exist.
   */
  private static void placePhoto(String name, int color) throws IOException {
    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    dir.mkdirs();
    Bitmap bitmap = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
    new Canvas(bitmap).drawColor(color);
    try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
    }
  }

  /**
   * A RecyclerView creates view holders only once it has a size, so without this measure and
   * layout pass `findViewHolderForAdapterPosition` returns null.
   */
  private static void layOut(View view) {
    view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 720, 1280);
  }

  @Test
  public void twoPicturesArePickedEditedAndOrderedAndAnEmptyListPrintsNothing() throws IOException {
    BackendStandIn standIn = backend.standIn();
    BackendStandIn.User user = backend.signIn(PHONE);
    // The returned map is kept because the test later flips its `selected` entry to change what
    // the back end answers about the printer.
    Map<String, Object> bound = standIn.bindPrinter(PHONE, "EP-0010", "书房打印机", "OnlinePrinter");
    PrinterBean printer = new PrinterBean();
    printer.setSn("EP-0010");
    printer.setType("OnlinePrinter");
    // The session printer carries the bound serial and type, and the order check below expects
    // that same `EP-0010` serial.
    UserSession.currentPrinter = printer;
    placePhoto("red.jpg", Color.RED);
    placePhoto("秋游合影.jpg", Color.BLUE);

    // the size chooser's 6" card opens the list
    Activity flash = AppDriver.launch();
    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/home/PicSizeChooseAct").navigation(flash);
    PicSizeChooseAct sizes = (PicSizeChooseAct) AppDriver.start(AppDriver.nextStarted(0));
    touch(sizes.findViewById(R.id.home_picsizeact_cv_6));
    PicPrintListAct list = (PicPrintListAct) AppDriver.start(AppDriver.nextStarted(0));
    assertEquals("6寸照片", list.binding.titleBar.titleText.getText().toString());
    // the stored pictures are read first (none yet), as a user's first look at the list waits
    waitFor(() -> list.viewModel.liveData.getValue() != null && list.viewModel.liveData.getValue().getEventTag() == -3);

    // the empty page's add button, then the sheet's gallery row
    list.binding.emptyLayout.addPicView.performClick();
    Dialog sheet = ShadowDialog.getLatestDialog();
    // The gallery row is the first row of the first RecyclerView found inside the sheet's decor
    // view, which is laid out so that the row exists.
    RecyclerView rows = findList(sheet.getWindow().getDecorView());
    layOut(rows);
    rows.findViewHolderForAdapterPosition(0).itemView.performClick();
    // Robolectric only records activities that are started for a result. The test starts the
    // picker itself and hands its result back through `receiveResult`.
    Intent pickerIntent = shadowOf(list).getNextStartedActivityForResult().intent;
    assertEquals(ImageGridActivity.class.getName(), pickerIntent.getComponent().getClassName());
    Activity picker = AppDriver.start(pickerIntent);
    RecyclerView grid = picker.findViewById(com.pelmebex.imagepicker.R.id.ip_grid_list);
    layOut(grid);
    // Grid positions 0 and 1 are the two photos written by `placePhoto`, and both are selected
    // before done is pressed.
    grid.findViewHolderForAdapterPosition(0).itemView.performClick();
    grid.findViewHolderForAdapterPosition(1).itemView.performClick();
    picker.findViewById(com.pelmebex.imagepicker.R.id.ip_grid_done).performClick();
    shadowOf(list).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    AppDriver.top();
    // Two picked pictures plus one trailing add cell make 3 adapter items, while the database
    // holds only the 2 real rows.
    waitFor(() -> list.picAdapter.getData().size() == 3);
    assertTrue(list.binding.applyButton.isEnabled());
    assertEquals(2, AppDataBase.getInstance(list).picPrintDao().findAll(user.sn, "_6inch").size());

    // the first picture in the editor: gray, saved at the crop frame's paper size
    RecyclerView pictures = list.binding.recyclerView;
    layOut(pictures);
    pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.home_item_piclist_image).performClick();
    Intent editIntent = shadowOf(list).getNextStartedActivityForResult().intent;
    PicEditAct editor = (PicEditAct) AppDriver.start(editIntent);
    layOut(editor.getWindow().getDecorView());
    // Drawing once into a 720 by 1280 bitmap gives the editor's views their sizes and a draw pass
    // before any button is pressed.
    editor.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
    editor.findViewById(R.id.home_piceditact_option_color).performClick();
    editor.findViewById(R.id.home_panel_bw_gray).performClick();
    editor.findViewById(R.id.home_panel_confirm).performClick();
    editor.binding.title.titleRight.performClick();
    // Saving finishes the editor asynchronously, and its result code and intent are read only once
    // it is finishing.
    waitFor(editor::isFinishing);
    shadowOf(list).receiveResult(editIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    AppDriver.top();
    PicPrintBean edited = list.picAdapter.getData().get(0);
    Bitmap saved = lib.shared.utils.image.BitmapLoader.getDefault().load(edited.getEditedPath());
    assertNotNull(saved);
    // The crop view's pixel size for `_6inch` is the expected width of the saved file, within 2
    // pixels.
    int[] paper = editor.binding.rectCutView.getRealPicPx("_6inch");
    assertEquals(paper[0], saved.getWidth(), 2);
    int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
    // The source photos are pure red or pure blue, so an unedited pixel has red and blue channels
    // 255 apart, while a gray one has them nearly equal. A limit of 12 separates the two cases.
    assertTrue("gray", Math.abs(Color.red(pixel) - Color.blue(pixel)) < 12);

    // with no printer selected at the back end the order fails: a toast, no dialog left
    bound.put("selected", false);
    touch(list.binding.applyButton);
    waitFor(() -> "请先绑定打印机".equals(ShadowToast.getTextOfLatestToast()));
    // The latest dialog, such as a progress dialog, must already be closed when the failure toast
    // shows.
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    bound.put("selected", true);

    // print: both pictures are uploaded and ordered on the user's printer
    touch(list.binding.applyButton);
    waitFor(() -> !standIn.photos().appliedOrders().isEmpty());
    Map<String, Object> order = standIn.photos().appliedOrders().get(0);
    assertEquals("EP-0010", order.get("printerSn"));
    assertEquals("X6inch", order.get("mediaType"));
    List<?> crafts = (List<?>) order.get("crafts");
    assertEquals(2, crafts.size());
    for (Object craft : crafts) {
      String url = (String) ((Map<?, ?>) craft).get("url");
      // Removing the base URL plus `upload/` from each craft URL leaves the key under which the
      // back end stored the file. A non-null file shows that the picture was uploaded before the
      // order was sent.
      assertNotNull(standIn.file(url.substring((standIn.baseUrl() + "upload/").length())));
    }
    // the order's page, opened for its result
    Intent[] applied = new Intent[1];
    // Each poll drains all activities started for a result and keeps the one with request code
    // 120, so earlier entries in the queue, such as the editor, are skipped.
    waitFor(() -> {
      for (ShadowActivity.IntentForResult next; (next = shadowOf(list).getNextStartedActivityForResult()) != null; ) {
        if (next.requestCode == 120) {
          applied[0] = next.intent;
        }
      }
      return applied[0] != null;
    });
    assertEquals(ApplyPrintAct.class.getName(), applied[0].getComponent().getClassName());
    assertTrue(applied[0].getBooleanExtra("print_type", false));
    // After the order, no rows remain for this user and size.
    assertTrue(AppDataBase.getInstance(list).picPrintDao().findAll(user.sn, "_6inch").isEmpty());

    // nothing is left to print: the print button takes no tap and no order is sent
    assertEquals(1, list.picAdapter.getData().size());
    assertFalse(list.binding.applyButton.isEnabled());
    touch(list.binding.applyButton);
    // Half a second of idle time gives any order triggered by the tap time to be sent. The count
    // stays at 1 from the earlier order.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    assertEquals(1, standIn.photos().appliedOrders().size());
  }

  @Test
  public void deletingOneOfFiftyPicturesBringsBackTheAddCell() throws IOException {
    BackendStandIn.User user = backend.signIn(PHONE);
    placePhoto("red.jpg", Color.RED);
    String photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "red.jpg").getPath();
    // Fifty rows share one real edited file. Their source paths differ only by a `#i` suffix.
    for (int i = 0; i < 50; i++) {
      PicPrintBean bean = new PicPrintBean();
      bean.setUsesn(user.sn);
      bean.setSizeType("_6inch");
      bean.setSourcePath(photo + "#" + i);
      bean.setEditedPath(photo);
      AppDataBase.getInstance(AppDriver.app()).picPrintDao().insert(bean);
    }
    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/home/PicSizeChooseAct").navigation(AppDriver.launch());
    touch(AppDriver.start(AppDriver.nextStarted(0)).findViewById(R.id.home_picsizeact_cv_6));
    PicPrintListAct list = (PicPrintListAct) AppDriver.start(AppDriver.nextStarted(0));
    waitFor(() -> list.picAdapter.getData().size() == 50);
    // With 50 pictures the list shows 50 items and no add cell. After one deletion, 49 pictures
    // plus the add cell again make 50.
    assertFalse(list.picAdapter.getData().get(49).isAdd());

    layOut(list.binding.recyclerView);
    list.binding.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.home_item_piclist_delete).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The delete asks for confirmation, and its positive button removes the row.
    ShadowDialog.getLatestDialog().findViewById(R.id.gfd_ask_positive).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(50, list.picAdapter.getData().size());
    assertTrue(list.picAdapter.getData().get(49).isAdd());
  }

  /**
   * Searches depth first in child order and returns the first RecyclerView found, or null when the
   * tree has none.
   */
  private static RecyclerView findList(View view) {
    if (view instanceof RecyclerView) {
      return (RecyclerView) view;
    }
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        RecyclerView found = findList(group.getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
