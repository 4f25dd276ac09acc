package com.pelmebex.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.datasql.bean.PrinterBean;
import com.pelmebex.link.activity.LinkPrintAct;
import com.pelmebex.link.activity.PdfViewAct;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.ecprint.PrintApp;
import com.velbedex.home.activity.ApplyPrintAct;

import core.print.base.prefs.PreferenceUtil;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendStandIn;

/** An article's link is converted to a PDF by the back end, previewed and printed. */
@RunWith(RobolectricTestRunner.class)
public class LinkPrintTest {
  private final AppDriver.Backend backend = new AppDriver.Backend();

  /**
   * outerRule makes the fresh install wrap the backend rule, so the install is set up before the
   * backend starts and is torn down after it stops.
   */
  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  private BackendStandIn.User user;

  @Before
  public void setUp() {
    ((PrintApp) AppDriver.app()).initSdks();
    // Clears whatever EventBus holds under this key before the user signs in, so each test starts
    // without it.
    EventBus.getDefault().remove("docprint_list_observer");
    user = backend.signIn("13800000031");
  }

  private static Activity openLinkPrint() {
    // Stored before launch, so the splash screen starts with this flag already set.
    PreferenceUtil.putBoolean("show_nav", true);
    Activity flash = AppDriver.launch();
    // The splash hands the logged-in user over to the main shell first.
    assertEquals(com.pelmebex.login.act.MainAct.class.getName(), AppDriver.nextStarted(5000).getComponent().getClassName());
    // Navigation starts from the splash activity, so the link screen's intent is the next one
    // recorded after MainAct's, and nextStarted(0) takes it without waiting.
    ARouter.getInstance().build("/link/LinkPrintAct").navigation(flash);
    Activity link = AppDriver.start(AppDriver.nextStarted(0));
    assertEquals(LinkPrintAct.class, link.getClass());
    return link;
  }

  /** Runs the main looper (results come from the IO threads) until the app starts a screen. */
  private static Intent awaitStarted() {
    // Runs at most 200 rounds of 50 ms of looper time plus a 20 ms real sleep, which is about 4 s
    // of real time, before giving up with null.
    for (int i = 0; i < 200; i++) {
      Intent next = AppDriver.nextStarted(0);
      if (next != null) {
        return next;
      }
      // Advancing the looper clock runs posted callbacks and any delayed ones that fall due in
      // that span, while the real sleep gives the IO threads time to post their results.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      sleep();
    }
    return null;
  }

  private static void sleep() {
    try {
      Thread.sleep(20);
    } catch (InterruptedException e) {
      // Rethrown unchecked so callers need not declare InterruptedException, and the test then
      // fails.
      throw new IllegalStateException(e);
    }
  }

  private static void tap(View view) {
    // Unlike performClick, the down and up pair at (1,1) passes through the view's own touch
    // handling.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
  }

  @Test
  public void aLinkIsConvertedPreviewedAndPrinted() {
    // The current printer is set with a name and a serial before any screen opens, so the flow has
    // a selected printer.
    UserSession.currentPrinter = new PrinterBean();
    UserSession.currentPrinter.setName("书房打印机");
    UserSession.currentPrinter.setSn("P1");
    Activity link = openLinkPrint();
    String url = "https://mp.weixin.qq.com/s/article-1";
    ((EditText) link.findViewById(R.id.link_print_act_input)).setText(url);
    link.findViewById(R.id.link_print_act_preview).performClick();

    // The preview click starts the conversion, and the PDF screen starts only once the result
    // comes back, so this polls instead of reading nextStarted once.
    Intent next = awaitStarted();
    assertNotNull(next);
    Activity pdf = AppDriver.start(next);
    // Idling lets the PDF screen finish loading, so its page counter text is present.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(PdfViewAct.class, pdf.getClass());
    List<String> texts = AppDriver.texts(pdf);
    // The converted document must be a single page shown as "1/1", and the text list serves as the
    // failure message.
    assertTrue(texts.toString(), texts.contains("1/1"));

    tap(pdf.findViewById(R.id.link_pdf_view_act_print));
    for (int i = 0; i < 200 && backend.standIn().documentOrders().isEmpty(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      sleep();
    }
    List<JsonObject> orders = backend.standIn().documentOrders();
    assertEquals(1, orders.size());
    assertEquals("page2doc", orders.get(0).get("sourceType").getAsString());
    JsonObject file = orders.get(0).getAsJsonArray("files").get(0).getAsJsonObject();
    assertEquals("链接打印", file.get("fileName").getAsString());
    String printed = file.get("url").getAsString();
    assertTrue(printed, printed.startsWith(backend.standIn().baseUrl() + "upload/converted/"));

    // Waits again for the next screen, which must be the apply-print screen showing the
    // sent-to-printer message.
    Activity applied = AppDriver.start(awaitStarted());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(ApplyPrintAct.class, applied.getClass());
    assertTrue(AppDriver.texts(applied).toString(), AppDriver.texts(applied).contains("打印任务已发送到打印机"));
  }

  @Test
  public void anEmptyLinkIsNotConverted() {
    Activity link = openLinkPrint();
    link.findViewById(R.id.link_print_act_preview).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    // With no text typed, the preview click only shows a toast, and nextStarted(300) then confirms
    // that no screen starts within that wait.
    assertEquals("请输入链接", ShadowToast.getTextOfLatestToast());
    assertEquals(null, AppDriver.nextStarted(300));
  }
}
