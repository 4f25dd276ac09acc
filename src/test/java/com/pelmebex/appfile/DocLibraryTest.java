/*
 * Robolectric tests that save files through SaveFileToPrint, open the document library by ARouter
 * route from the launched app, and check both what the screen shows and what the database holds.
 * Each test runs inside the freshInstall rule. The static helpers saveForPrint, saveForPrintAs,
 * open and waitMain are also called by DocPrintListActTest, so changing them changes that test
 * too. Timing is handled by advancing the main looper in steps rather than by waiting on a
 * specific callback.
 */
package com.pelmebex.appfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.appfile.activity.DocLibsAct;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.base.work.SaveFileToPrint;
import com.pelmebex.datasql.AppDataBase;
import com.velbedex.ecprint.AppDriver;

import core.print.base.prefs.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The document library lists what the user saved for printing and removes a document. */
@RunWith(RobolectricTestRunner.class)
public class DocLibraryTest {
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  /**
   * The session, SaveFileToPrint and the DAO queries all use this one user number, so the screen
   * and the assertions look at the same user's rows.
   */
  static final String USER = "u-docs-1";

  /** Saves a file for printing the way a shared file is saved (SaveFileToPrint). */
  static void saveForPrint(String name, byte[] bytes) throws IOException {
    // The bytes are written to the cache directory first because SaveFileToPrint takes a path. The
    // callback records every tag it reports, and the assertion requires exactly one, the all-right
    // tag. A save that reports nothing, reports twice or reports another tag fails here.
    File file = new File(AppDriver.app().getCacheDir(), name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(bytes);
    }
    List<Integer> tags = new ArrayList<>();
    new SaveFileToPrint(AppDriver.app(), (tag, n, bean) -> tags.add(tag), file.getPath(), USER).run();
    assertEquals(List.of(SaveFileToPrint.SAVE_FILE_TAG_ALL_RIGHT), tags);
  }

  /** Saves a file for printing for the user, as a shared file is saved. */
  static void saveForPrintAs(String user, String name, byte[] bytes) throws IOException {
    File file = new File(AppDriver.app().getCacheDir(), name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(bytes);
    }
    // Unlike saveForPrint, the reported tags are ignored, so a failed save only shows up in a
    // later assertion.
    new SaveFileToPrint(AppDriver.app(), (tag, n, bean) -> { }, file.getPath(), user).run();
  }

  /** Opens the route from the launcher, as the app's screens do. */
  static Activity open(String route) {
    // The preference is written before launch() so that it is already set when the launcher
    // activity starts.
    PreferenceUtil.putBoolean("show_nav", true);
    Activity flash = AppDriver.launch();
    ARouter.getInstance().build(route).navigation(flash);
    // The route is navigated from the launcher, and the first recorded started intent is then
    // started as a real activity. assertNotNull fails the test if routing started nothing.
    Intent next = AppDriver.nextStarted(0);
    assertNotNull(next);
    return AppDriver.start(next);
  }

  static void waitMain(long millis) {
    // Each step advances the main looper's clock by 50 ms and sleeps 10 ms of real time, so work
    // on other threads can post back. For example, 1500 gives 30 steps. Any positive value below
    // 50 still runs one step, and 0 runs none.
    for (long t = 0; t < millis; t += 50) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        // The interrupt flag is restored rather than lost, and the loop carries on.
        Thread.currentThread().interrupt();
      }
    }
  }

  @Test
  public void theLibraryListsTheSavedDocumentsAndDeletesOne() throws IOException {
    UserSession.setUserSn(USER);
    saveForPrint("report.pdf", "%PDF-1.4 report".getBytes());
    saveForPrint("notes.docx", "notes".getBytes());

    Activity libs = open("/app/DocLibsAct");
    assertEquals(DocLibsAct.class, libs.getClass());
    waitMain(1500);
    List<String> texts = AppDriver.texts(libs);
    assertTrue(texts.toString(), texts.contains("report.pdf"));
    assertTrue(texts.toString(), texts.contains("notes.docx"));

    RecyclerView list = libs.findViewById(R.id.home_docallfrag_rv);
    // The order of the two rows is not assumed: row 0 is used if it shows notes.docx, and row 1
    // otherwise.
    int row = AppDriver.texts(list.getChildAt(0)).contains("notes.docx") ? 0 : 1;
    list.getChildAt(row).findViewById(R.id.app_docitem_remove).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // notes.docx is in the print queue too, so the library asks first
    Dialog ask = ShadowDialog.getLatestDialog();
    assertTrue(ask.isShowing());
    // 取消 closes the question and keeps the document
    ask.findViewById(R.id.gfd_ask_negative).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(ask.isShowing());
    // After the cancel, both saved files are still in USER's file table.
    assertEquals(2, AppDataBase.getInstance(AppDriver.app()).docFileDao().getAllFiles(USER).size());
    list.getChildAt(row).findViewById(R.id.app_docitem_remove).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    ask = ShadowDialog.getLatestDialog();
    ask.findViewById(R.id.gfd_ask_positive).performClick();
    // The wait gives the confirmed deletion time to reach the database and the list before they
    // are read again.
    waitMain(1500);

    texts = AppDriver.texts(libs);
    assertFalse(texts.toString(), texts.contains("notes.docx"));
    assertTrue(texts.contains("report.pdf"));
    AppDataBase db = AppDataBase.getInstance(AppDriver.app());
    assertEquals(1, db.docFileDao().getAllFiles(USER).size());
    // One queue row remains: saving had queued both files, and deleting notes.docx from the
    // library removed its queue row as well.
    assertEquals(1, db.docPrintDao().queryByUserSn(USER).size());
  }

  @Test
  public void printingATickedDocumentIntoAFullQueueIsRefused() throws IOException {
    UserSession.setUserSn(USER);
    // Ten saves put ten rows in the print queue, the count that must still hold at the end.
    // extra.pdf is only inserted into the file table, so it is listed in the library but not
    // queued.
    for (int i = 0; i < 10; i++) {
      saveForPrint("queued" + i + ".pdf", "%PDF-1.4".getBytes());
    }
    AppDataBase db = AppDataBase.getInstance(AppDriver.app());
    File extra = new File(AppDriver.app().getCacheDir(), "extra.pdf");
    new FileOutputStream(extra).close();
    // Its time is one second ahead of the saves, and the assertion after opening expects it at row
    // 0.
    db.docFileDao().insert(com.pelmebex.datasql.bean.DocFileBean.buildBean(extra.getPath(), "extra.pdf",
        "extra.pdf", System.currentTimeMillis() + 1000, 4, 16, USER));

    Activity libs = open("/app/DocLibsAct");
    waitMain(1500);
    RecyclerView list = libs.findViewById(R.id.home_docallfrag_rv);
    assertEquals("extra.pdf", AppDriver.texts(list.getChildAt(0)).get(0));
    // Tapping the row ticks it, and the print button must then be enabled.
    list.getChildAt(0).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    View print = libs.findViewById(R.id.home_doclibact_print);
    assertTrue(print.isEnabled());
    // The print button gets a raw down/up touch pair instead of performClick, so handlers that
    // listen for touches, not only clicks, are reached.
    print.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
    print.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    waitMain(1500);

    assertEquals("打印列表最多10个文档", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    // The refusal starts no screen and leaves the queue at exactly its ten rows.
    assertEquals(null, AppDriver.nextStarted(0));
    assertEquals(10, db.docPrintDao().queryByUserSn(USER).size());
  }
}
