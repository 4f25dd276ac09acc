package com.pelmebex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.base.vm.DeviceSetVm;
import com.pelmebex.network.ApiClient;
import com.velbedex.ecprint.AppDriver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The printer settings the print queue's printer dialog changes (DeviceSetVm): what the back end
 * takes is kept on the printer, what it refuses is reported with its own tag and message.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterSettingsTest {
  private static final String PHONE = "13800000004";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  private Map<String, Object> printer;
  private DeviceSetVm vm;
  /**
   * Filled by the forever observer; it keeps all events across the test so awaitResult can scan
   * from where it started.
   */
  private final List<PrintEventBean> events = new ArrayList<>();

  @Before
  public void signedInWithAPrinter() {
    backend.signIn(PHONE);
    printer = backend.standIn().bindPrinter(PHONE, "EC1001", "客厅打印机", "OnlinePrinter");
    AppDriver.launch();
    vm = new DeviceSetVm(AppDriver.app(), ApiClient.getApolloClient());
    // Only the tag and error message are copied, so each recorded entry keeps the values seen at
    // the moment it was posted.
    EventBus.getDefault().with("deviceset_observer", PrintEventBean.class).observeForever(e -> events.add(copy(e)));
  }

  @Test
  public void theColourAndOrderChosenAreKeptOnThePrinter() throws Exception {
    vm.switchPrintColor("EC1001", "Mono");
    assertEquals(116, awaitResult());
    assertEquals("Mono", printer.get("defaultPrintColor"));
    assertEquals("Mono", vm.getMPrinter().getDefaultPrintColor());

    vm.switchPrintOrder("EC1001", "reverse");
    assertEquals(116, awaitResult());
    assertEquals("reverse", printer.get("printOrder"));
  }

  @Test
  public void aChangeTheBackEndRefusesIsReportedWithItsMessage() throws Exception {
    // With admin false the back end refuses, so the defaults Color and normal must stay on the
    // record.
    printer.put("admin", false);
    vm.switchPrintColor("EC1001", "Mono");
    assertEquals(124, awaitResult());
    // The message checked is the last event's, which is the refusal just awaited.
    assertEquals("只有管理员可以修改打印机设置", events.get(events.size() - 1).getErrorMsg());
    assertEquals("Color", printer.get("defaultPrintColor"));

    vm.switchPrintOrder("EC1001", "reverse");
    assertEquals(123, awaitResult());
    assertEquals("normal", printer.get("printOrder"));
  }

  @Test
  public void theLoadedPrinterIsReadAndUnbindingRemovesIt() throws Exception {
    vm.loadDeviceDetail("EC1001", false);
    assertEquals(114, awaitResult());
    assertEquals("客厅打印机", vm.getMPrinter().getName());
    assertEquals(1, vm.getMPrinter().getAdmin());
    assertEquals("online", vm.getMPrinter().getState());

    vm.unbindDevice("EC1001");
    assertEquals(112, awaitResult());
    assertTrue(backend.standIn().printers(PHONE).isEmpty());
  }

  /** Runs the main looper until the view model reports a result (any tag but the loading dialog's -5). */
  private int awaitResult() throws InterruptedException {
    // Only events added after this call count, so a result from an earlier call cannot satisfy a
    // later one.
    int seen = events.size();
    // A 20 s wall-clock limit, checked between rounds.
    long end = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < end) {
      for (int i = seen; i < events.size(); i++) {
        if (events.get(i).getEventTag() != -5) {
          return events.get(i).getEventTag();
        }
      }
      // The sleep gives network threads time to answer; idling runs what they posted to the main
      // thread.
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
    throw new AssertionError("no result from the view model");
  }

  /**
   * Only tag and message are copied; no other fields are needed by the assertions.
   */
  private static PrintEventBean copy(PrintEventBean e) {
    PrintEventBean bean = new PrintEventBean();
    bean.setEventTag(e.getEventTag());
    bean.setErrorMsg(e.getErrorMsg());
    return bean;
  }
}
