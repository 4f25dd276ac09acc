package com.pelmebex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import app.core.base.wps.ConvertManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.base.work.SaveFileToPrint;
import com.pelmebex.base.wps.ConvertPdfAct;
import com.pelmebex.datasql.AppDataBase;
import com.pelmebex.datasql.bean.DocPrintBean;
import com.velbedex.ecprint.AppDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import stubs.wps.WpsStandIn;

/** A queued document handed to the WPS converter (/base/ConvertPdfAct) comes back to the queue as a PDF. */
@RunWith(RobolectricTestRunner.class)
public class ConvertPdfActTest {
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  /**
   * Set by openForAQueuedDocument and used by each test to build the reply to the screen.
   */
  private WpsStandIn wps;

  /**
   * The screen's started-for-result request to WPS, which the tests answer through receiveResult.
   */
  private ShadowActivity.IntentForResult export;

  /** A queued document handed to the screen, with WPS installed; the screen's request to WPS is kept. */
  private ConvertPdfAct openForAQueuedDocument() throws IOException {
    // The screen does not ask WPS again within 2 s of its last request, timed on the clock, which
    // under Robolectric starts near 0 with each test: a phone's clock is well past that.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
    // a fresh process, whose converter has asked WPS nothing yet
    ConvertManager.getInstance().setLastConvertTime(0);
    // The same user serial is passed to SaveFileToPrint and used to read the queue back, tying the
    // record to this user.
    UserSession.setUserSn("u-wps-1");
    wps = new WpsStandIn(AppDriver.app(), new File(AppDriver.app().getCacheDir(), "wps"));
    // WPS is installed on the phone
    shadowOf(AppDriver.app().getPackageManager()).installPackage(wps.packageInfo());
    shadowOf(AppDriver.app().getPackageManager()).addOrUpdateActivity(wps.exportActivity());
    shadowOf(AppDriver.app().getPackageManager()).addIntentFilterForActivity(wps.component(), wps.filter());
    File doc = new File(AppDriver.app().getCacheDir(), "minutes.docx");
    try (FileOutputStream out = new FileOutputStream(doc)) {
      out.write("minutes of the meeting".getBytes(StandardCharsets.UTF_8));
    }
    // run() is called on this thread, so the record is in the database before the query on the
    // next line; the callback is a no-op.
    new SaveFileToPrint(AppDriver.app(), (tag, name, bean) -> { }, doc.getPath(), "u-wps-1").run();
    // get(0) relies on the fresh install leaving this as the only queued record for the user.
    DocPrintBean queued = AppDataBase.getInstance(AppDriver.app()).docPrintDao().queryByUserSn("u-wps-1").get(0);
    ArrayList<DocPrintBean> docs = new ArrayList<>();
    docs.add(queued);

    ARouter.getInstance().build("/base/ConvertPdfAct").withParcelableArrayList("key_doc_print_bean", docs)
        .navigation(AppDriver.launch());
    ConvertPdfAct screen = (ConvertPdfAct) AppDriver.start(AppDriver.nextStarted(0));
    AppDriver.waitFor(() -> {
      export = shadowOf(screen).getNextStartedActivityForResult();
      return export != null && wps.handles(export.intent);
    });
    return screen;
  }

  @Test
  public void aQueuedDocumentComesBackAsAPdf() throws Exception {
    ConvertPdfAct screen = openForAQueuedDocument();
    shadowOf(screen).receiveResult(export.intent, WpsStandIn.resultCode(), wps.answer(export.intent));
    AppDriver.waitFor(screen::isFinishing);

    DocPrintBean stored = AppDataBase.getInstance(AppDriver.app()).docPrintDao().queryByUserSn("u-wps-1").get(0);
    String pdf = new String(Files.readAllBytes(new File(stored.getConvertPath()).toPath()), StandardCharsets.ISO_8859_1);
    // "minutes of the meeting" is 22 bytes in UTF-8 (7+1+2+1+3+1+7), so the PDF must name the file
    // and that size. The whole content serves as the failure message.
    assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("minutes.docx") && pdf.contains("22 bytes"));
    assertEquals(1, stored.getSourcePages());
  }

  @Test
  public void withoutWpsTheScreenCloses() {
    ArrayList<DocPrintBean> docs = new ArrayList<>();
    docs.add(new DocPrintBean());
    ARouter.getInstance().build("/base/ConvertPdfAct").withParcelableArrayList("key_doc_print_bean", docs)
        .navigation(AppDriver.launch());
    ConvertPdfAct screen = (ConvertPdfAct) AppDriver.start(AppDriver.nextStarted(0));
    assertTrue(screen.isFinishing());
  }

  @Test
  public void backingOutOfWpsClosesTheScreen() throws Exception {
    ConvertPdfAct screen = openForAQueuedDocument();
    // The cancelled result carries no data, and finishing is checked at once, so it must happen
    // inside the result callback.
    shadowOf(screen).receiveResult(export.intent, Activity.RESULT_CANCELED, null);
    assertTrue(screen.isFinishing());
  }
}
