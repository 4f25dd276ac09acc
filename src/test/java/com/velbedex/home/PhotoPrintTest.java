/*
 * Tests the photo print list end to end from a fresh install. signedInWithPrinter signs in, binds
 * printer EP-0001, makes it current and sends cms.example to the back end. placePhoto writes
 * coloured JPEGs to Pictures. openList opens the list for a paper size through ARouter and waits
 * for its empty page, and pick chooses the first photos in the image picker and waits for the data
 * page. The tests cover ordering and uploading, a photo the review blocks, the fifty-photo cap,
 * sharing ticked photos, saving an edited photo at the paper size, and the scan editor with PDF
 * export.
 */
package com.velbedex.home;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.datasql.AppDataBase;
import com.pelmebex.datasql.bean.PicPrintBean;
import com.pelmebex.datasql.bean.PrinterBean;
import com.pelmebex.imagepicker.ui.ImageGridActivity;
import com.pelmebex.network.ApiClient;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.home.activity.PhotoPrintListAct;
import com.velbedex.home.fragment.PhotoPrintListEmptyFrag;
import com.velbedex.home.fragment.PhotoPrintListFrag;

import core.print.base.prefs.PreferenceUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendStandIn;

/** The photo print list: picking photos from the gallery, printing them, and what stops a print. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPrintTest {
  private static final String PHONE = "13800000001";

  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  /**
   * This rule is a separate field rather than chained, so JUnit decides its order against the
   * fresh-install rule.
   */
  @Rule
  public final AppDriver.Backend backend = new AppDriver.Backend();

  @org.junit.Before
  public void freshBus() {
    // the bus is a process-wide singleton, which a fresh install would not have kept
    com.pelmebex.base.bus.EventBus.getDefault().remove("piclist_observer");
  }

  @After
  public void plainClient() {
    ApiClient.setHttpClient(null);
    // the chosen printer is kept in memory only, which a fresh install would not have
    UserSession.currentPrinter = null;
  }

  /** A signed-in user with a printer, and the photo check's host answered by the stand-in. */
  private BackendStandIn signedInWithPrinter() {
    BackendStandIn standIn = backend.standIn();
    backend.signIn(PHONE);
    // bindPrinter returns the bound printer's record. Its name and sn are copied so the session
    // printer matches the back end's.
    Map<String, Object> bound = standIn.bindPrinter(PHONE, "EP-0001", "客厅打印机", "OnlinePrinter");
    PrinterBean printer = new PrinterBean();
    printer.setName((String) bound.get("name"));
    printer.setSn((String) bound.get("sn"));
    printer.setType("OnlinePrinter");
    UserSession.currentPrinter = printer;
    // The photo check's server (cms.example in the code) is the stand-in here, as a DNS entry would make it.
    AppDriver.answerHostsWith(standIn, java.util.List.of("cms.example"));
    return standIn;
  }

  /** Puts a plain-coloured photo in the phone's Pictures folder. */
  private static File placePhoto(String name, int color, int width, int height) throws IOException {
    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    dir.mkdirs();
    File file = new File(dir, name);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    new Canvas(bitmap).drawColor(color);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    file.setLastModified(System.currentTimeMillis());
    return file;
  }

  /**
   * Looks a fragment up by tag in the support manager. It returns null until the fragment has been
   * added, which is what callers poll on.
   */
  private static Fragment shown(Activity activity, String tag) {
    return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
  }

  private static void tap(View view) {
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
  }

  /** Measures and lays the view out at the size, as a screen of that size would. */
  private static void layOut(View view, int width, int height) {
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, width, height);
  }

  /** Opens the photo list of the size on its empty page, as the photo tab does (pic2doc: the more page's 扫描文档, with export). */
  private static Activity openList(String sizeType) {
    PreferenceUtil.putBoolean("show_nav", true);
    Activity flash = AppDriver.launch();
    ARouter.getInstance().build("/home/PrintPhoto2DocAct").withString("key_title", "照片")
        .withString("key_size_type", sizeType).withBoolean("export", "pic2doc".equals(sizeType)).navigation(flash);
    Intent next = AppDriver.nextStarted(0);
    assertNotNull(next);
    Activity list = AppDriver.start(next);
    assertEquals(PhotoPrintListAct.class, list.getClass());
    waitFor(() -> shown(list, "empty") != null);
    return list;
  }

  /** Picks the first count photos of the gallery from the list's empty page. */
  private static PhotoPrintListFrag pick(Activity list, int count) {
    PhotoPrintListEmptyFrag empty = (PhotoPrintListEmptyFrag) shown(list, "empty");
    empty.binding.albumButton.performClick();
    // The album button starts ImageGridActivity for a result; the intent is kept so the result can
    // be routed back.
    Intent pickerIntent = shadowOf(list).getNextStartedActivityForResult().intent;
    assertEquals(ImageGridActivity.class.getName(), pickerIntent.getComponent().getClassName());
    Activity picker = AppDriver.start(pickerIntent);
    RecyclerView grid = picker.findViewById(com.pelmebex.imagepicker.R.id.ip_grid_list);
    layOut(grid, 720, 1280);
    for (int i = 0; i < count; i++) {
      // Picks positions 0 to count - 1, so which photos are chosen depends on the order in which
      // the picker lists them.
      grid.findViewHolderForAdapterPosition(i).itemView.performClick();
    }
    picker.findViewById(com.pelmebex.imagepicker.R.id.ip_grid_done).performClick();
    // Done finishes the picker. Its result code and intent are then delivered to the list as the
    // answer to pickerIntent.
    assertTrue(picker.isFinishing());
    shadowOf(list).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    AppDriver.top();
    // The data page holds one item more than the photos picked: the add cell, which the
    // fifty-photo test shows is dropped at the cap. For 2 picks, the wait is for 3 items.
    waitFor(() -> shown(list, "data") instanceof PhotoPrintListFrag
        && ((PhotoPrintListFrag) shown(list, "data")).getData().size() == count + 1);
    return (PhotoPrintListFrag) shown(list, "data");
  }

  @Test
  public void photosPickedFromTheGalleryAreUploadedAndOrderedOnTheUsersPrinter() throws IOException {
    BackendStandIn standIn = signedInWithPrinter();
    placePhoto("beach.jpg", Color.BLUE, 800, 1200);
    placePhoto("garden.jpg", Color.GREEN, 1200, 800);
    Activity list = openList("_6inch");

    PhotoPrintListFrag photos = pick(list, 2);
    // Rows are looked up by the user's serial and the paper size, so only this list's photos
    // count.
    List<PicPrintBean> stored = AppDataBase.getInstance(list).picPrintDao().findAll(UserSession.getUserSn(), "_6inch");
    assertEquals(2, stored.size());
    for (PicPrintBean bean : stored) {
      // each photo is cut to the 6" page, 4 x 6 in at 300 dpi
      Bitmap printed = lib.shared.utils.image.BitmapLoader.getDefault().load(bean.getEditedPath());
      // Both the portrait 800 x 1200 photo and the landscape 1200 x 800 one end up 1200 wide and
      // 1800 high.
      assertEquals(1200, printed.getWidth());
      assertEquals(1800, printed.getHeight());
    }

    tap(photos.binding.printButton);
    // The test polls until the back end has recorded an order.
    waitFor(() -> !standIn.photoOrders().isEmpty());

    Map<String, Object> order = standIn.photoOrders().get(0);
    assertEquals("EP-0001", order.get("printerSn"));
    assertEquals("_6inch", order.get("paperSize"));
    assertEquals("android", order.get("orderFrom"));
    List<?> files = (List<?>) order.get("files");
    assertEquals(2, files.size());
    for (Object f : files) {
      Map<?, ?> file = (Map<?, ?>) f;
      String url = (String) file.get("url");
      // Each url must lie under the back end's upload path, and the part after it must name a
      // stored file.
      assertTrue(url.startsWith(standIn.baseUrl() + "upload/"));
      assertNotNull("the photo was uploaded", standIn.file(url.substring((standIn.baseUrl() + "upload/").length())));
      // copies is read through Number, so an integer or a decimal 1 both compare equal to 1.0.
      assertEquals(1.0, ((Number) file.get("copies")).doubleValue(), 0);
      assertEquals("a picture prints in colour unless changed", true, file.get("colorful"));
    }
    // the user is the printer's admin: the order went to print, so the result page waits for no review
    org.robolectric.shadows.ShadowActivity.IntentForResult[] applied = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
    // Polls, draining started-for-result requests, until one with request code 103 turns up; the
    // other requests are dropped.
    waitFor(() -> (applied[0] = shadowOf(list).getNextStartedActivityForResult()) != null && applied[0].requestCode == 103);
    // The default of true means this passes only when print_result was set to false.
    assertEquals(false, applied[0].intent.getBooleanExtra("print_result", true));
    // printed photos leave the list and the stored rows
    waitFor(() -> AppDataBase.getInstance(list).picPrintDao().findAll(UserSession.getUserSn(), "_6inch").isEmpty());
  }

  @Test
  public void aPhotoTheCheckBlocksStopsThePrintAndIsMarked() throws IOException {
    BackendStandIn standIn = signedInWithPrinter();
    // the stand-in's review blocks pictures that are mostly red
    standIn.setPhotoReview(bytes -> {
      try {
        java.awt.image.BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        int rgb = image.getRGB(image.getWidth() / 2, image.getHeight() / 2);
        return ((rgb >> 16) & 0xff) > 200 && ((rgb >> 8) & 0xff) < 60;
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
    });
    placePhoto("red.jpg", Color.RED, 800, 1200);
    placePhoto("white.jpg", Color.WHITE, 800, 1200);
    Activity list = openList("_6inch");
    PhotoPrintListFrag photos = pick(list, 2);

    tap(photos.binding.printButton);
    // Printing is refused with a toast, which the test waits for before checking anything.
    waitFor(() -> ShadowToast.getLatestToast() != null);

    // The expected text fills the resource's %1$d by hand with 1, the number of blocked photos.
    assertEquals(list.getString(R.string.home_photo_illegal).replace("%1$d", "1"), ShadowToast.getTextOfLatestToast());
    // No order reaches the back end when a photo is blocked, and exactly one photo ends up marked
    // illegal.
    assertTrue(standIn.photoOrders().isEmpty());
    int illegal = 0;
    for (PicPrintBean bean : photos.getData()) {
      if (bean.isIllegal()) {
        illegal++;
      }
    }
    assertEquals(1, illegal);
  }

  @Test
  public void theListTakesNoMoreThanFiftyPhotos() throws IOException {
    signedInWithPrinter();
    placePhoto("one.jpg", Color.BLUE, 400, 600);
    Activity list = openList("_6inch");
    PhotoPrintListFrag photos = pick(list, 1);
    // 49 beans with only a source path go in at index 0, ahead of the picked photo, which brings
    // the list to 50.
    for (int i = 0; i < 49; i++) {
      PicPrintBean more = new PicPrintBean();
      more.setSourcePath("/more/" + i);
      photos.mPhotoPrintAdapter.dataList.add(0, more);
    }
    // Called after the direct inserts, which went into dataList without going through the
    // adapter's own update.
    photos.mPhotoPrintAdapter.updateAddItem();
    assertEquals(50, photos.mPhotoPrintAdapter.getDataSize());
    // at 50 the add cell is gone and choosing a source opens neither album nor camera
    assertEquals(50, photos.getData().size());
    // Drains requests already started, so the null check below sees only what onItemSelected
    // starts.
    while (shadowOf(list).getNextStartedActivityForResult() != null) {
      // what the test has already seen open
    }
    photos.onItemSelected(0, 1);
    assertEquals(null, shadowOf(list).getNextStartedActivityForResult());
  }

  @Test
  public void tickedPhotosAreSharedAsFilesTheReceivingAppCanRead() throws Exception {
    signedInWithPrinter();
    placePhoto("beach.jpg", Color.BLUE, 800, 1200);
    placePhoto("garden.jpg", Color.GREEN, 1200, 800);
    Activity list = openList("_6inch");
    PhotoPrintListFrag photos = pick(list, 2);
    List<PicPrintBean> data = photos.getData();
    data.get(0).setCheck(true);
    data.get(1).setCheck(true);
    com.velbedex.home.viewmodel.PhotoListVm vm = ((PhotoPrintListAct) list).viewModel;
    // Drains the started intents, so nextStarted afterwards returns the share.
    while (AppDriver.nextStarted(0) != null) {
      // what the test has already seen open
    }

    // the pictures themselves, to the chooser
    vm.sharePics(list, data, false, 0);
    Intent images = AppDriver.nextStarted(0).getParcelableExtra(Intent.EXTRA_INTENT);
    List<android.net.Uri> uris = images.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    assertEquals(2, uris.size());
    for (int i = 0; i < 2; i++) {
      assertEquals("content", uris.get(i).getScheme());
      try (java.io.InputStream in = list.getContentResolver().openInputStream(uris.get(i))) {
        // Each uri must be a content uri whose bytes equal those of the photo's edited file.
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(new File(data.get(i).getEditedPath()).toPath()), in.readAllBytes()));
      }
    }
    // as one PDF (plastic)
    vm.sharePics(list, data, true, 0);
    Intent[] pdf = new Intent[1];
    // The PDF share starts later, so the test polls for the chooser.
    waitFor(() -> (pdf[0] = AppDriver.nextStarted(0)) != null);
    android.net.Uri stream = ((Intent) pdf[0].getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("content", stream.getScheme());
    try (java.io.InputStream in = list.getContentResolver().openInputStream(stream)) {
      // ISO-8859-1 maps each byte to one character, so the binary PDF decodes without loss and the
      // %PDF header check is exact.
      assertTrue(new String(in.readAllBytes(), "ISO-8859-1").startsWith("%PDF"));
    }
  }

  @Test
  public void aPickedPhotoTurnedInTheEditorIsSavedAtThePaperSize() throws IOException {
    signedInWithPrinter();
    // a portrait photo: red above, blue below
    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    dir.mkdirs();
    Bitmap halves = Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(halves);
    canvas.drawColor(Color.BLUE);
    // Clipping to the top 800 x 600 makes the second fill red only there, giving a red top half
    // over a blue bottom half.
    canvas.clipRect(0, 0, 800, 600);
    canvas.drawColor(Color.RED);
    try (FileOutputStream out = new FileOutputStream(new File(dir, "halves.jpg"))) {
      halves.compress(Bitmap.CompressFormat.JPEG, 95, out);
    }
    Activity list = openList("_6inch");
    PhotoPrintListFrag photos = pick(list, 1);

    RecyclerView grid = photos.binding.rvPhotoList2Doc;
    layOut(grid, 720, 1280);
    // Tapping the item's image, not the item itself, opens the photo editor for a result.
    grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.home_item_print_photo_image).performClick();
    Intent editIntent = shadowOf(list).getNextStartedActivityForResult().intent;
    Activity editor = AppDriver.start(editIntent);
    assertEquals(com.pelmebex.photo.activity.PhotoEditAct.class, editor.getClass());
    // ViewModelProvider on the editor returns the same instance the editor uses for that class, so
    // its source bitmap and the border result can be watched.
    com.pelmebex.photo.viewmodel.PhotoEditVm vm =
        new androidx.lifecycle.ViewModelProvider((FragmentActivity) editor).get(com.pelmebex.photo.viewmodel.PhotoEditVm.class);
    // Tools are used only after the source bitmap has loaded.
    waitFor(() -> vm.getSourceBitmap() != null);

    editor.findViewById(com.pelmebex.photo.R.id.ph_edit_tool_rotate).performClick();
    // the border tool: the back end's gold frame (the third) is picked and applied
    editor.findViewById(com.pelmebex.photo.R.id.ph_edit_tool_border).performClick();
    RecyclerView frames = editor.findViewById(com.pelmebex.photo.R.id.ph_edit_border_list);
    // The frame list is filled from the back end; with three frames, position 2 is the third.
    waitFor(() -> frames.getAdapter() != null && frames.getAdapter().getItemCount() == 3);
    layOut(frames, 720, 300);
    frames.findViewHolderForAdapterPosition(2).itemView.performClick();
    editor.findViewById(com.pelmebex.photo.R.id.ph_edit_border_ok).performClick();
    com.pelmebex.photo.viewmodel.PhotoBorderVm borders =
        new androidx.lifecycle.ViewModelProvider((FragmentActivity) editor).get(com.pelmebex.photo.viewmodel.PhotoBorderVm.class);
    // Save waits until the border view model holds the framed bitmap.
    waitFor(() -> borders.getFinalBitmap() != null);
    editor.findViewById(com.pelmebex.photo.R.id.ph_edit_save).performClick();
    waitFor(editor::isFinishing);
    // The editor's result goes to the list as the answer to editIntent.
    shadowOf(list).receiveResult(editIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    AppDriver.top();

    PicPrintBean edited = AppDataBase.getInstance(list).picPrintDao().findAll(UserSession.getUserSn(), "_6inch").get(0);
    // The list's first photo and its stored row point to the same edited file.
    assertEquals(edited.getEditedPath(), photos.getData().get(0).getEditedPath());
    Bitmap saved = lib.shared.utils.image.BitmapLoader.getDefault().load(edited.getEditedPath());
    assertEquals(1200, saved.getWidth());
    assertEquals(1800, saved.getHeight());
    // turned clockwise: the red top is now on the right, the blue bottom on the left
    int right = saved.getPixel(1100, 900);
    int left = saved.getPixel(100, 900);
    assertTrue(Color.red(right) > 200 && Color.blue(right) < 80);
    assertTrue(Color.blue(left) > 200 && Color.red(left) < 80);
    // x 10 lies inside the frame. High red, fairly high green and low blue are the frame colour it
    // expects.
    int frame = saved.getPixel(10, 900);
    assertTrue(Color.red(frame) > 180 && Color.blue(frame) < 80 && Color.green(frame) > 140);
  }

  @Test
  public void aScanPageOpensTheScanEditorAndTickedPagesExportAsOnePdf() throws IOException {
    signedInWithPrinter();
    placePhoto("page1.jpg", Color.WHITE, 800, 1200);
    placePhoto("page2.jpg", Color.WHITE, 800, 1200);
    Activity list = openList("pic2doc");
    PhotoPrintListFrag pages = pick(list, 2);
    RecyclerView grid = pages.binding.rvPhotoList2Doc;
    layOut(grid, 720, 1280);

    // a page opens the scan editor, whose saved crop the list takes
    PicPrintBean page = pages.getData().get(0);
    // The page object is updated in place, so waiting for its edited path to differ from before
    // shows that the list took the crop.
    String before = page.getEditedPath();
    grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.home_item_print_photo_image).performClick();
    Intent editIntent = shadowOf(list).getNextStartedActivityForResult().intent;
    // The scan editor is laid out, and this page's crop view found, with the helpers from
    // Photo2DocEditActTest.
    com.velbedex.home.activity.Photo2DocEditAct edit = Photo2DocEditActTest.laidOut(AppDriver.start(editIntent));
    waitFor(() -> Photo2DocEditActTest.cropViewOf(edit, page.getSourcePath()) != null
        && Photo2DocEditActTest.cropViewOf(edit, page.getSourcePath()).getBitmap() != null);
    tap(edit.findViewById(R.id.home_photo2doc_edit_save));
    waitFor(edit::isFinishing);
    shadowOf(list).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    AppDriver.top();
    waitFor(() -> !before.equals(page.getEditedPath()));

    // 导出: a ticked page enables export, which writes the ticked pages as one PDF
    list.findViewById(R.id.base_title_tv_right_save).performClick();
    layOut(grid, 720, 1280);
    grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.home_item_print_photo_check).performClick();
    assertTrue(pages.binding.exportButton.isEnabled());
    File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
    // The Documents folder is read after export; with a fresh install, the exported PDF is the one
    // file expected there.
    pages.binding.exportButton.performClick();
    waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
    ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    File[] pdfs = documents.listFiles();
    assertEquals(1, pdfs.length);
    // /Count 1 in the PDF's page tree shows that only the one ticked page was written.
    assertTrue(new String(java.nio.file.Files.readAllBytes(pdfs[0].toPath()), "ISO-8859-1").contains("/Count 1 >>"));
  }
}
