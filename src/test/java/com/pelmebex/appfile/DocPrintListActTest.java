/*
 * One Robolectric test: a file is saved into the print queue, and a second file is added to the
 * library only. The test ticks that second file in the library, presses print, and checks that the
 * print list shows both files and that both are stored. It reuses DocLibraryTest's saving, opening
 * and waiting helpers. After the test, the listed bus channels are removed and DocSelectManager's
 * selection is cleared.
 */
package com.pelmebex.appfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.appfile.activity.DocPrintListAct;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.datasql.AppDataBase;
import com.velbedex.ecprint.AppDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The print queue: a document ticked in the library joins the documents already queued. */
@RunWith(RobolectricTestRunner.class)
public class DocPrintListActTest {
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  private static final String USER = "u-queue-1";

  @After
  public void freshBus() {
    // the bus is a process-wide singleton, which a fresh install would not have kept
    for (String key : new String[] {"doclibs_observer", "docall_observer", "docqq_observer", "docwechat_observer", "docprint_list_observer"}) {
      com.pelmebex.base.bus.EventBus.getDefault().remove(key);
    }
    com.pelmebex.appfile.manager.DocSelectManager.mDocSelected.clear();
  }

  @Test
  public void aDocumentTickedInTheLibraryIsQueuedWithTheOthers() throws IOException {
    UserSession.setUserSn(USER);
    // queued.pdf goes through SaveFileToPrint and so is in the queue. extra.pdf is only inserted
    // into the file table, one second newer, and the library then shows it at row 0.
    DocLibraryTest.saveForPrintAs(USER, "queued.pdf", "%PDF-1.4 queued".getBytes());
    AppDataBase db = AppDataBase.getInstance(AppDriver.app());
    File extra = new File(AppDriver.app().getCacheDir(), "extra.pdf");
    try (FileOutputStream out = new FileOutputStream(extra)) {
      out.write("%PDF-1.4 extra".getBytes());
    }
    db.docFileDao().insert(com.pelmebex.datasql.bean.DocFileBean.buildBean(extra.getPath(), "extra.pdf",
        "extra.pdf", System.currentTimeMillis() + 1000, 4, 16, USER));

    Activity libs = DocLibraryTest.open("/app/DocLibsAct");
    DocLibraryTest.waitMain(1500);
    RecyclerView docs = libs.findViewById(R.id.home_docallfrag_rv);
    assertEquals("extra.pdf", AppDriver.texts(docs.getChildAt(0)).get(0));
    docs.getChildAt(0).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    View print = libs.findViewById(R.id.home_doclibact_print);
    print.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    print.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    // Polls up to 60 times, each with 50 ms of looper time, for the started print list; the test
    // fails on assertNotNull if none appears.
    Intent next = null;
    for (int i = 0; i < 60 && next == null; i++) {
      DocLibraryTest.waitMain(50);
      next = AppDriver.nextStarted(0);
    }
    assertNotNull(next);

    Activity queue = AppDriver.start(next);
    assertEquals(DocPrintListAct.class, queue.getClass());
    DocLibraryTest.waitMain(1500);
    RecyclerView list = queue.findViewById(R.id.app_docprintlistact_rv);
    // The list is measured and laid out by hand at 720 by 1280 so its child rows exist before
    // their texts are collected.
    list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 720, 1280);
    List<String> shown = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      shown.addAll(AppDriver.texts(list.getChildAt(i)));
    }
    assertTrue(shown.toString(), shown.contains("queued.pdf"));
    assertTrue(shown.toString(), shown.contains("extra.pdf"));
    // The queue now holds two rows: the ticked file joined the one saved earlier.
    assertEquals(2, db.docPrintDao().queryByUserSn(USER).size());
  }
}
