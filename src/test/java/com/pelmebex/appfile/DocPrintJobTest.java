/*
 * Robolectric tests of converting and ordering queued documents against a test back end. In setUp,
 * each test initialises the app's SDKs, clears the bus channel and signs a user in through the
 * back end. A file is then queued with SaveFileToPrint under that user's number. Conversion runs
 * through DocPrintListVm and DocConvertVm, and ordering runs through DocPrintVm.commitFile.
 * Results are read from the docprint_list_observer channel's current event, from the orders the
 * back end recorded and from the database.
 */
package com.pelmebex.appfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.pelmebex.appfile.activity.DocPreviewAct;
import com.pelmebex.appfile.viewmodel.DocConvertVm;
import com.pelmebex.appfile.viewmodel.DocPrintListVm;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.base.work.SaveFileToPrint;
import com.pelmebex.datasql.AppDataBase;
import com.pelmebex.datasql.bean.DocPrintBean;
import com.pelmebex.datasql.bean.PrinterBean;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.ecprint.PrintApp;
import com.velbedex.ecprint.PrintApp_HiltComponents;
import com.velbedex.home.viewmodel.DocPrintVm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendStandIn;

/** A queued document is converted to a PDF by the back end, and the queue is ordered as a print job. */
@RunWith(RobolectricTestRunner.class)
public class DocPrintJobTest {
  private final AppDriver.Backend backend = new AppDriver.Backend();

  /**
   * outerRule(...).around(backend) makes freshInstall the outer rule, so it starts before the
   * back-end rule and finishes after it.
   */
  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  private PrintApp_HiltComponents.SingletonC component;
  private BackendStandIn.User user;

  @Before
  public void setUp() {
    PrintApp app = (PrintApp) AppDriver.app();
    app.initSdks();
    // the bus outlives the test's Application, as it would not on a device
    EventBus.getDefault().remove("docprint_list_observer");
    // The Hilt singleton component is kept so the tests can create view models directly, without a
    // screen.
    component = (PrintApp_HiltComponents.SingletonC) app.generatedComponent();
    user = backend.signIn("13800000021");
  }

  /** Queues the file for printing as a shared file is queued (SaveFileToPrint); its queue row. */
  private DocPrintBean queue(String name, byte[] bytes) throws IOException {
    // The file goes through the same save path as a shared file. queryByUserSn returns all of the
    // user's queue rows, so the row is picked by display name. If no name matches, the error
    // reports how many rows there were.
    File file = new File(AppDriver.app().getCacheDir(), name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(bytes);
    }
    new SaveFileToPrint(AppDriver.app(), (tag, n, bean) -> { }, file.getPath(), user.sn).run();
    List<DocPrintBean> queued = AppDataBase.getInstance(AppDriver.app()).docPrintDao().queryByUserSn(user.sn);
    for (DocPrintBean bean : queued) {
      if (name.equals(bean.getUiname())) {
        return bean;
      }
    }
    throw new AssertionError(name + " not queued: " + queued.size());
  }

  /** Runs the main looper until the queue's channel carries the event tag. */
  private static PrintEventBean awaitEvent(int... tags) {
    // Polls at most 300 times. Each pass advances the main looper by 50 ms and sleeps 20 ms, about
    // 15 s of looper time in all. Only the channel's current value is checked, so an event
    // replaced between two polls is never seen. The method returns null on timeout, and an
    // interrupt aborts the wait with an exception.
    for (int i = 0; i < 300; i++) {
      PrintEventBean event = EventBus.getDefault().with("docprint_list_observer", PrintEventBean.class).getValue();
      if (event != null) {
        for (int tag : tags) {
          if (event.getEventTag() == tag) {
            return event;
          }
        }
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
    return null;
  }

  private PrintEventBean convert(DocPrintBean print) {
    // The document is selected on the list model before convertDoc2Pdf. The wait accepts 20 or 17,
    // the tags the tests below expect for a finished conversion and for a failed one.
    DocPrintListVm listVm = component.createViewModel(DocPrintListVm.class, null);
    DocConvertVm convertVm = component.createViewModel(DocConvertVm.class, null);
    listVm.setMSelectDoc(print);
    listVm.convertDoc2Pdf(print, convertVm);
    return awaitEvent(20, 17);
  }

  @Test
  public void aQueuedDocumentIsConvertedToAPdfByTheBackEnd() throws IOException {
    DocPrintBean print = queue("notes.docx", "notes of the meeting".getBytes(StandardCharsets.UTF_8));

    PrintEventBean event = convert(print);

    assertNotNull(event);
    assertEquals(20, event.getEventTag());
    byte[] pdf = Files.readAllBytes(new File(print.getConvertPath()).toPath());
    // ISO-8859-1 maps every byte to one char, so the PDF header and embedded text can be matched
    // as a string.
    String text = new String(pdf, StandardCharsets.ISO_8859_1);
    assertTrue(text, text.startsWith("%PDF") && text.contains("Converted from ") && text.contains(".docx"));
    // Conversion also updates the stored row: its source URL lies under the back end's
    // upload/docs/ path, and its source page count is 1.
    DocPrintBean stored = AppDataBase.getInstance(AppDriver.app()).docPrintDao().queryByUserSn(user.sn).get(0);
    assertTrue(stored.getSourceUrl(), stored.getSourceUrl().startsWith(backend.standIn().baseUrl() + "upload/docs/"));
    assertEquals(1, stored.getSourcePages());
  }

  @Test
  public void aConvertedDocumentOpensInThePreview() throws IOException {
    DocPrintBean print = queue("notes.docx", "notes of the meeting".getBytes(StandardCharsets.UTF_8));
    assertEquals(20, convert(print).getEventTag());

    // as the print queue opens a converted document's preview
    android.app.Activity flash = AppDriver.launch();
    // The converted file's path is passed under preview_key, and the preview is started from the
    // launcher's first recorded started intent.
    ARouter.getInstance().build("/app/DocPreviewAct").withString("preview_key", print.getConvertPath()).navigation(flash);
    android.app.Activity preview = AppDriver.start(AppDriver.nextStarted(0));
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(DocPreviewAct.class, preview.getClass());
    List<String> texts = AppDriver.texts(preview);
    // The page counter reads 1/1, in line with the single source page recorded by conversion.
    assertTrue(texts.toString(), texts.contains("文档预览") && texts.contains("1/1"));
  }

  @Test
  public void theQueueIsOrderedAsAPrintJobTheBackEndReceives() throws IOException {
    // A printer with serial P1 is set on the session before ordering. The no-printer test below
    // sets null instead and gets tag 18.
    UserSession.currentPrinter = new PrinterBean();
    UserSession.currentPrinter.setName("书房打印机");
    UserSession.currentPrinter.setSn("P1");
    DocPrintBean print = queue("report.docx", "quarterly report".getBytes(StandardCharsets.UTF_8));
    // The copies are only set on this in-memory bean, not stored, yet the order carries 2, so the
    // order is built from the beans handed to commitFile.
    print.setCopies(2);
    DocPrintVm vm = component.createViewModel(DocPrintVm.class, null);
    vm.initLiveData();

    // A bare AppCompatActivity, taken through setup(), is the screen that commitFile is given.
    AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    vm.commitFile(screen, ARouter.getInstance().build("/base/PrintFinishAct"), List.of(print));
    // Waiting for either 19 or 18 means a refusal ends the wait at once, and its error message
    // becomes the assertion message below.
    PrintEventBean event = awaitEvent(19, 18);

    assertNotNull(event);
    assertEquals(event.getErrorMsg(), 19, event.getEventTag());
    assertEquals("/base/PrintFinishAct", event.getPostcard().getPath());
    // Exactly one document order reached the back end, carrying the user's sn, the source type,
    // the origin, and the file's URL, name and copies.
    List<JsonObject> orders = backend.standIn().documentOrders();
    assertEquals(1, orders.size());
    JsonObject order = orders.get(0);
    assertEquals(user.sn, order.get("userSn").getAsString());
    assertEquals("_docA4", order.get("sourceType").getAsString());
    assertEquals("android", order.get("from").getAsString());
    JsonObject file = order.getAsJsonArray("files").get(0).getAsJsonObject();
    assertEquals(print.getSourceUrl(), file.get("url").getAsString());
    // The back end's stored file is looked up by cutting baseUrl plus upload/ off the source URL,
    // and its bytes must equal the original file's.
    assertArrayEquals("quarterly report".getBytes(StandardCharsets.UTF_8),
        backend.standIn().file(print.getSourceUrl().substring((backend.standIn().baseUrl() + "upload/").length())));
    assertEquals("report.docx", file.get("fileName").getAsString());
    assertEquals(2, file.get("copies").getAsInt());
    // the ordered queue is emptied
    assertTrue(AppDataBase.getInstance(AppDriver.app()).docPrintDao().queryByUserSn(user.sn).isEmpty());
  }

  // ---- error paths ----

  @Test
  public void anEmptyDocumentFailsToConvert() throws IOException {
    // A zero-byte file is still queued, but conversion ends with tag 17 and its message, and the
    // bean's convert path stays null.
    DocPrintBean print = queue("empty.docx", new byte[0]);

    PrintEventBean event = convert(print);

    assertEquals(17, event.getEventTag());
    assertEquals("文档转换失败，请重试", event.getErrorMsg());
    assertEquals(null, print.getConvertPath());
  }

  @Test
  public void withoutAPrinterTheQueueIsNotOrdered() throws IOException {
    // With no printer the event is 18 with its message, no order reaches the back end, and the
    // queue row is kept.
    UserSession.currentPrinter = null;
    DocPrintBean print = queue("report.docx", "quarterly report".getBytes(StandardCharsets.UTF_8));
    DocPrintVm vm = component.createViewModel(DocPrintVm.class, null);
    vm.initLiveData();

    AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    vm.commitFile(screen, ARouter.getInstance().build("/base/PrintFinishAct"), List.of(print));
    PrintEventBean event = awaitEvent(18, 19);

    assertEquals(18, event.getEventTag());
    assertEquals("您还没有绑定打印机", event.getErrorMsg());
    assertTrue(backend.standIn().documentOrders().isEmpty());
    assertEquals(1, AppDataBase.getInstance(AppDriver.app()).docPrintDao().queryByUserSn(user.sn).size());
  }
}
