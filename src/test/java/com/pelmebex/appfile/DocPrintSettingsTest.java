/*
 * Robolectric tests of a queued document's print settings screen. Before each test, a user is
 * signed in on the back end, printer P-9 is bound there and set on the session; after each test,
 * the session is reset. A three-page PDF is queued with SaveFileToPrint. The settings are then
 * reached either from the print list's row, with the result passed back to the list, or by opening
 * the settings route directly with the queued bean. Each test checks what the screen shows and
 * what is saved or ordered.
 */
package com.pelmebex.appfile;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.pelmebex.appfile.activity.DocPrintListAct;
import com.pelmebex.appfile.activity.DocPrintSetAct;
import com.pelmebex.appfile.databinding.AppActDocsetBinding;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.base.work.SaveFileToPrint;
import com.pelmebex.datasql.AppDataBase;
import com.pelmebex.datasql.bean.DocPrintBean;
import com.pelmebex.datasql.bean.PrinterBean;
import com.pelmebex.datasql.bean.PrinterCapability;
import com.velbedex.ecprint.AppDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendStandIn;

/** A queued document's settings, opened from the print list (/base/ShowDocPrintSetAct, request 108). */
@RunWith(RobolectricTestRunner.class)
public class DocPrintSettingsTest {
  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  private BackendStandIn.User user;

  @Before
  public void logIn() {
    user = backend.signIn("13800000091");
    backend.standIn().bindPrinter("13800000091", "P-9", "客厅打印机", "OnlinePrinter");
    PrinterBean printer = new PrinterBean();
    printer.setSn("P-9");
    printer.setName("客厅打印机");
    printer.setCapability(new PrinterCapability(2, 1, 1, 1, 2));
    UserSession.setCurrentPrinter(printer);
  }

  @After
  public void forgetTheUser() {
    UserSession.reset();
  }

  /** Queues a three-page PDF for the user, as a shared file is queued. */
  private DocPrintBean queueThreePages() throws IOException {
    File file = new File(AppDriver.app().getCacheDir(), "plan.pdf");
    try (FileOutputStream out = new FileOutputStream(file)) {
      // The bytes hold three /Type /Page entries besides the /Type /Pages one, and the settings
      // text is later checked for three pages.
      out.write("%PDF-1.4 /Type /Pages /Type /Page /Type /Page /Type /Page".getBytes(StandardCharsets.ISO_8859_1));
    }
    new SaveFileToPrint(AppDriver.app(), (tag, name, bean) -> { }, file.getPath(), user.sn).run();
    // Each test queues once, so the user's first queue row is the one just added.
    return AppDataBase.getInstance(AppDriver.app()).docPrintDao().queryByUserSn(user.sn).get(0);
  }

  /**
   * Measures and lays out the list again on every call, so the first row exists and reflects later
   * changes. It returns null while the list has no rows, which waitFor relies on.
   */
  private static View row(Activity list) {
    RecyclerView rows = list.findViewById(R.id.app_docprintlistact_rv);
    rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    rows.layout(0, 0, 720, 1280);
    return rows.getChildAt(0);
  }

  @Test
  public void settingsChangedForAListedDocumentAreShownAndOrdered() throws IOException {
    queueThreePages();
    ARouter.getInstance().build("/app/DocPrintListAct").navigation(AppDriver.launch());
    DocPrintListAct list = (DocPrintListAct) AppDriver.start(AppDriver.nextStarted(0));
    waitFor(() -> row(list) != null);

    // the settings of a document not yet converted: the back end converts it first
    row(list).findViewById(R.id.app_docprintitem_set).performClick();
    // The one-element array lets the waitFor lambda keep the intent it found for use after the
    // wait.
    Intent[] opened = new Intent[1];
    // (the launcher's own next screen may be started meanwhile)
    waitFor(() -> (opened[0] = AppDriver.nextStarted(0)) != null
        && opened[0].getComponent().getClassName().equals(DocPrintSetAct.class.getName()));
    DocPrintSetAct settings = (DocPrintSetAct) AppDriver.start(opened[0]);
    AppActDocsetBinding screen = settings.mDataBind;
    assertTrue(AppDriver.texts(settings).contains("全部（共3页）"));

    screen.appDocsetIncrease.performClick();
    screen.appDocsetDoubleSide.performClick();
    screen.appDocsetRbColor.performClick();
    // With three pages, start page 2 and an end left at 3 give the range 2 to 3 that the order
    // must carry.
    screen.appDocsetEtStart.setText("2");
    // 文件修复: off shows its tip, on asks first
    screen.appDocsetFileFixSwitch.performClick();
    assertEquals("已关闭修复", ShadowToast.getTextOfLatestToast());
    screen.appDocsetFileFixSwitch.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    ShadowDialog.getLatestDialog().findViewById(R.id.gfd_ask_positive).performClick();
    screen.appDocsetSave.performClick();
    waitFor(settings::isFinishing);
    // No activity stack delivers the settings result here, so the list is handed the result code
    // and intent by hand, matched to the intent that opened the settings.
    shadowOf(list).receiveResult(opened[0], shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
    AppDriver.top();
    shadowOf(Looper.getMainLooper()).idle();

    // The row summary now shows two copies, colour and double-sided, after the increase, colour
    // and duplex taps.
    assertEquals("2份 · 彩色 · 双面", ((TextView) row(list).findViewById(R.id.app_docprintitem_info)).getText().toString());
    // Ordering the list sends the document, and its first file must carry every changed setting,
    // including repair switched on.
    list.commitPrint();
    waitFor(() -> !backend.standIn().documentOrders().isEmpty());
    JsonObject file = backend.standIn().documentOrders().get(0).getAsJsonArray("files").get(0).getAsJsonObject();
    assertEquals(2, file.get("copies").getAsInt());
    assertEquals(2, file.get("rangeStart").getAsInt());
    assertEquals(3, file.get("rangeEnd").getAsInt());
    assertTrue(file.get("duplex").getAsBoolean());
    assertTrue(file.get("colorful").getAsBoolean());
    assertTrue(file.get("fix").getAsBoolean());
  }

  @Test
  public void repairTurnedOffAfterConfirmingItIsSavedOff() throws IOException {
    DocPrintBean queued = queueThreePages();
    // The page count is set on the passed bean itself, since this path skips the list and its
    // conversion.
    queued.setSourcePages(3);
    // navigation(..., 108) starts the settings from the launcher for a result, with the bean under
    // print_key.
    ARouter.getInstance().build("/base/ShowDocPrintSetAct").withParcelable("print_key", queued).navigation(AppDriver.launch(), 108);
    DocPrintSetAct settings = (DocPrintSetAct) AppDriver.start(AppDriver.nextStarted(0));
    AppActDocsetBinding screen = settings.mDataBind;

    // The taps go off, then on (confirmed in the dialog), then off again. The saved row's fix
    // field must then read 1.
    screen.appDocsetFileFixSwitch.performClick();
    screen.appDocsetFileFixSwitch.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    ShadowDialog.getLatestDialog().findViewById(R.id.gfd_ask_positive).performClick();
    screen.appDocsetFileFixSwitch.performClick();
    screen.appDocsetSave.performClick();
    waitFor(settings::isFinishing);

    assertEquals(1, AppDataBase.getInstance(AppDriver.app()).docPrintDao().queryByUserSn(user.sn).get(0).getFix());
  }

  @Test
  public void aRangeStartingAfterItsEndIsRefusedWithItsTip() throws IOException {
    DocPrintBean queued = queueThreePages();
    queued.setSourcePages(3);
    ARouter.getInstance().build("/base/ShowDocPrintSetAct").withParcelable("print_key", queued).navigation(AppDriver.launch(), 108);
    DocPrintSetAct settings = (DocPrintSetAct) AppDriver.start(AppDriver.nextStarted(0));

    // A start of 3 after an end of 2 is refused on save: a toast shows, the screen stays open, and
    // the stored range start keeps 1.
    settings.mDataBind.appDocsetEtStart.setText("3");
    settings.mDataBind.appDocsetEtEnd.setText("2");
    settings.mDataBind.appDocsetSave.performClick();
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("起始页不能大于结束页", ShadowToast.getTextOfLatestToast());
    assertFalse(settings.isFinishing());
    assertEquals(1, AppDataBase.getInstance(AppDriver.app()).docPrintDao().queryByUserSn(user.sn).get(0).getRangestart());
  }
}
