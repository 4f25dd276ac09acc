/*
 * Starts LocalDeviceCheckService as the main shell does. The current printer is a local_printer
 * marked online, and its LAN printer sits at an address nothing answers. The test pumps the looper
 * until the check marks the printer offline. It then asserts that both beans changed (state false,
 * second state 3) and that the home channel received tag 378. Finally it checks that destroying
 * the service clears the handler's pending message 1. The @After step clears the session and
 * removes both bus channels, because they outlive a test.
 */
package com.velbedex.ecprint.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.datasql.bean.LocalPrinterBean;
import com.pelmebex.datasql.bean.PrinterBean;
import com.velbedex.ecprint.AppDriver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The LAN printer check that the main shell starts as a service. */
@RunWith(RobolectricTestRunner.class)
public class LocalDeviceCheckServiceTest {
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  @After
  public void forgetThePrinter() {
    UserSession.reset();
    UserSession.setLocalPrinter(null);
    // Removing the channel drops this test's observeForever listener so it does not record later
    // tests' events.
    EventBus.getDefault().remove("home_observer");
    EventBus.getDefault().remove("ipp_print_observer");
  }

  @Test
  public void startedServiceMarksAnUnansweringLanPrinterOfflineAndTellsTheHomePage() throws Exception {
    PrinterBean printer = new PrinterBean();
    printer.setSn("L-1");
    printer.setType("local_printer");
    printer.setState("online");
    UserSession.setCurrentPrinter(printer);
    // A documentation address (RFC 5737): nothing answers a ping there.
    LocalPrinterBean local = LocalPrinterBean.buildDefaultPrinter("192.0.2.1");
    local.setState(true);
    UserSession.setLocalPrinter(local);
    List<Integer> homeEvents = new ArrayList<>();
    // observeForever needs no lifecycle owner and records every tag posted while the test runs.
    EventBus.getDefault().getChannel("home_observer", PrintEventBean.class)
        .observeForever(event -> homeEvents.add(event.getEventTag()));

    // The way the main shell starts it: context.startService(Intent(context, LocalDeviceCheckService::class.java)).
    ServiceController<LocalDeviceCheckService> service = Robolectric.buildService(
        LocalDeviceCheckService.class, new Intent(AppDriver.app(), LocalDeviceCheckService.class))
        .create().startCommand(0, 1);

    // There are at most 300 rounds of 50 ms looper time and 20 ms of sleep, about 15 s simulated
    // and 6 s real. The loop stops early once the printer reads offline.
    for (int i = 0; i < 300 && !"offline".equals(printer.getState()); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(20);
    }
    // A final idle delivers events posted alongside the state change before the list is checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("offline", printer.getState());
    assertFalse(local.isState());
    assertEquals(3, local.getSecondState());
    assertTrue(homeEvents.contains(378));

    // Stopping the service ends the check loop.
    LocalDeviceCheckService running = service.get();
    // A queued message 1 is what keeps the check repeating.
    assertTrue(running.handler.hasMessages(1));
    service.destroy();
    assertFalse(running.handler.hasMessages(1));
  }
}
