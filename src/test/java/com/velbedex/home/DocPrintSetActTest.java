/*
 * Tests the settings screen for a queued document against a printer that reports duplex and
 * colour. Before each test a user signs in, printer P-7 is bound on the back end with both
 * capabilities, and a PrinterBean with the same serial becomes the current printer. openSettings
 * then queues a small PDF, reloads its row, sets three source pages, opens DocPrintSetAct through
 * ARouter and waits for the capability to arrive. The tests drive the screen's binding and check
 * the result intent and the stored row, or the toast and the unchanged row when the end page lies
 * past the last page.
 */
package com.velbedex.home;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.base.work.SaveFileToPrint;
import com.pelmebex.datasql.AppDataBase;
import com.pelmebex.datasql.bean.DocPrintBean;
import com.pelmebex.datasql.bean.PrinterBean;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.home.activity.DocPrintSetAct;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendStandIn;

/** A queued document's print settings, with what the current printer can do. */
@RunWith(RobolectricTestRunner.class)
public class DocPrintSetActTest {
  private static final String PHONE = "13800000041";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  private BackendStandIn.User user;

  @Before
  public void logIn() {
    // Clears any observer that an earlier test's screen left under this key, since
    // EventBus.getDefault() is shared across tests.
    EventBus.getDefault().remove("docset_observer");
    user = backend.signIn(PHONE);
    // This capability map is what later shows up on the screen as getIsCanSide and getIsCanColor
    // being true.
    backend.standIn().bindPrinter(PHONE, "P-7", "书房打印机", "OnlinePrinter")
        .put("capability", Map.of("supportsDuplex", true, "supportsColor", true));
    PrinterBean printer = new PrinterBean();
    printer.setSn("P-7");
    UserSession.setCurrentPrinter(printer);
  }

  @After
  public void forgetTheUser() {
    UserSession.reset();
  }

  /** Queues a three-page document and opens its settings as the print screens do (request 10). */
  private DocPrintSetAct openSettings() throws IOException {
    File file = new File(AppDriver.app().getCacheDir(), "minutes.pdf");
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write("%PDF-1.4 minutes".getBytes(StandardCharsets.UTF_8));
    }
    // Runs on the test thread with a no-op callback, so the queued row exists when the next line
    // reads it back.
    new SaveFileToPrint(AppDriver.app(), (tag, name, bean) -> { }, file.getPath(), user.sn).run();
    DocPrintBean queued = AppDataBase.getInstance(AppDriver.app()).docPrintDao().queryByUserSn(user.sn).get(0);
    // These values are set on the loaded bean and travel in the intent. The 3 pages supply the
    // range label and the end-page limit that the tests check.
    queued.setSourcePages(3);
    queued.setSide(1);
    Activity flash = AppDriver.launch();
    ARouter.getInstance().build("/home/DocPrintSetAct").withSerializable("print_key", queued).navigation(flash, 10);
    DocPrintSetAct screen = (DocPrintSetAct) AppDriver.start(AppDriver.nextStarted(0));
    // the printer's capability comes from the back end
    waitFor(() -> screen.binding.getIsCanColor());
    return screen;
  }

  @Test
  public void theChosenOptionsAreSavedToTheQueuedDocument() throws IOException {
    // Traced: the plus button takes copies from 1 to 2, the double-side view turns side 1 into 2,
    // and the black-and-white button stores colour 1. The start edit becomes 2, while the end
    // keeps the page count of 3.
    DocPrintSetAct screen = openSettings();
    assertTrue(screen.binding.getIsCanSide());
    assertTrue(AppDriver.texts(screen).contains("全部（共3页）"));

    screen.binding.copiesPlusView.performClick();
    screen.binding.doubleSideView.performClick();
    screen.binding.bwRadioButton.performClick();
    screen.binding.rangeStartEdit.setText("2");
    screen.binding.saveView.performClick();
    // Saving ends in finish(), so waiting on isFinishing comes before the stored row is read.
    waitFor(screen::isFinishing);

    assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    DocPrintBean returned = (DocPrintBean) shadowOf(screen).getResultIntent().getSerializableExtra("print_key");
    assertEquals(2, returned.getCopies());
    DocPrintBean stored = AppDataBase.getInstance(AppDriver.app()).docPrintDao().queryByUserSn(user.sn).get(0);
    assertEquals(2, stored.getCopies());
    assertEquals(2, stored.getSide());
    assertEquals(1, stored.getColor());
    assertEquals(2, stored.getRangestart());
    assertEquals(3, stored.getRangeend());
  }

  @Test
  public void repairTurnedOffIsSavedOff() throws IOException {
    DocPrintSetAct screen = openSettings();
    // Repair starts switched on. One click turns it off, and the row then stores fix as 1.
    assertTrue(screen.binding.fixSwitch.isChecked());
    screen.binding.fixSwitch.performClick();
    screen.binding.saveView.performClick();
    waitFor(screen::isFinishing);

    assertEquals(1, AppDataBase.getInstance(AppDriver.app()).docPrintDao().queryByUserSn(user.sn).get(0).getFix());
  }

  @Test
  public void thePreviewOpensTheProgramsDocumentPreview() throws IOException {
    DocPrintSetAct screen = openSettings();
    screen.binding.previewView.dispatchTouchEvent(
        android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    android.content.Intent preview = AppDriver.nextStarted(0);
    assertEquals("com.pelmebex.appfile.activity.DocPreviewAct", preview.getComponent().getClassName());
    assertTrue(preview.hasExtra("preview_key"));
  }

  // ---- the page range it refuses ----

  @Test
  public void aRangeEndingPastTheLastPageIsRefusedAndNothingIsSaved() throws IOException {
    DocPrintSetAct screen = openSettings();
    // 5 lies past the three source pages, so save has to refuse it.
    screen.binding.rangeEndEdit.setText("5");
    screen.binding.saveView.performClick();
    // Idles the main looper so the toast has been posted before it is read.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("结束页不能大于总页数", ShadowToast.getTextOfLatestToast());
    assertTrue(!screen.isFinishing());
    // Copies still at 1 shows that the refused save wrote nothing to the row.
    assertEquals(1, AppDataBase.getInstance(AppDriver.app()).docPrintDao().queryByUserSn(user.sn).get(0).getCopies());
  }
}
