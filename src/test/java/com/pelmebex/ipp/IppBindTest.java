package com.pelmebex.ipp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.datasql.AppDataBase;
import com.pelmebex.datasql.bean.LocalPrinterBean;
import com.pelmebex.ipp.act.IppBindFirstAct;
import com.pelmebex.ipp.act.IppBindSuccessAct;
import com.pelmebex.ipp.act.IppWifiCheckAct;
import com.pelmebex.ipp.act.IppWifiSearchAct;
import com.velbedex.ecprint.AppDriver;

import core.print.base.prefs.PreferenceUtil;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendStandIn;
import stubs.printer.IppPrinterStandIn;

/**
 * Binding a printer of the Wi-Fi: the intro, the Wi-Fi check and the search list find the IPP
 * printer stand-in over mDNS, and connecting to it reads its attributes, checks it with the back
 * end, keeps it on the phone and binds it to the user.
 */
@RunWith(RobolectricTestRunner.class)
public class IppBindTest {
  private static final String PHONE = "13800000001";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  private IppPrinterStandIn printer;

  /** A fresh install has no local printer yet (the session object outlives one test's app). */
  @Before
  public void noLocalPrinterYet() {
    UserSession.setMCurrentLocalDevice(null);
  }

  /**
   * The printer goes, and so does the app's mDNS browser: a fresh install starts a new process,
   * whose browser has no answers cached from the last test's printers.
   */
  @After
  public void stopPrinter() throws Exception {
    if (printer != null) {
      printer.shutdown();
    }
    freshDiscovery();
  }

  /**
   * Closes the app's mDNS browser and forgets it, so that the next search starts a new one with
   * nothing cached: a fresh install starts a new process. Also run before each test, since an
   * earlier test class of the same run may have left a browser open.
   */
  @Before
  public void noDiscoveryYet() throws Exception {
    freshDiscovery();
  }

  static void freshDiscovery() throws Exception {
    java.lang.reflect.Field instance = com.pelmebex.base.work.DnssdTools.class.getDeclaredField("instance");
    instance.setAccessible(true);
    com.pelmebex.base.work.DnssdTools tools = (com.pelmebex.base.work.DnssdTools) instance.get(null);
    if (tools != null) {
      java.lang.reflect.Field jmdns = tools.getMRxDnssd().getClass().getDeclaredField("jmdns");
      jmdns.setAccessible(true);
      javax.jmdns.JmDNS dns = (javax.jmdns.JmDNS) jmdns.get(tools.getMRxDnssd());
      if (dns != null) {
        dns.close();
      }
      instance.set(null, null);
    }
  }

  @Test
  public void theSearchFindsThePrinterOfTheWifiAndBindsItToTheUser() throws Exception {
    IppWifiSearchAct search = openSearchListWith("L4160");
    connect(search, printer.name());

    Intent next = awaitStarted(60000);
    assertNotNull(next);
    assertEquals(IppBindSuccessAct.class.getName(), next.getComponent().getClassName());
    Activity success = AppDriver.start(next);
    assertTrue(AppDriver.texts(success).toString().contains("EPSON L4160"));

    assertTrue(printer.operations().contains("Get-Printer-Attributes"));
    List<Map<String, Object>> bound = backend.standIn().printers(PHONE);
    assertEquals(1, bound.size());
    assertEquals("LocalPrinter", bound.get(0).get("__typename"));
    assertEquals(printer.name(), bound.get(0).get("name"));
    assertEquals(printer.host(), bound.get(0).get("ip"));
    LocalPrinterBean kept = AppDataBase.getInstance(AppDriver.app()).localPrinterDao().findByIp(printer.host());
    assertNotNull(kept);
    assertEquals("ipp", kept.getProtocol());
    assertEquals(kept.getIp(), UserSession.getMCurrentLocalDevice().getIp());
    assertTrue(PreferenceUtil.getBooleanFalse("isLocalDevice"));
  }

  @Test
  public void aPrinterThatNoLongerAnswersIsNotBound() throws Exception {
    IppWifiSearchAct search = openSearchListWith("L3150");
    printer.goOffline();
    connect(search, printer.name());

    assertNull(awaitStarted(8000));
    assertEquals(search.getString(R.string.ipp_device_list_act_device_offline), ShadowToast.getTextOfLatestToast());
    assertTrue(backend.standIn().printers(PHONE).isEmpty());
  }

  @Test
  public void aPrinterTheBackEndCannotPrintToIsNotBound() throws Exception {
    IppWifiSearchAct search = openSearchListWith("ET-2720");
    backend.standIn().setPrinterUnsupported("EPSON", printer.name().substring("EPSON ".length(), printer.name().length() - " Series".length()));
    connect(search, printer.name());

    assertNull(awaitStarted(8000));
    assertEquals(search.getString(R.string.ipp_device_list_act_device_unsupported), ShadowToast.getTextOfLatestToast());
    assertTrue(printer.operations().contains("Get-Printer-Attributes"));
    assertTrue(backend.standIn().printers(PHONE).isEmpty());
  }

  @Test
  public void theDeviceTypeChooserLeadsALanPrinterToTheWifiCheck() {
    Activity chooser = open("/personal/DeviceTypeCheckAct");
    assertTrue(AppDriver.texts(chooser).contains(chooser.getString(R.string.personal_deviceaddact_local)));
    View local = chooser.findViewById(R.id.personal_deviceType_iv_local);
    local.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    local.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    Intent next = AppDriver.nextStarted(0);
    assertEquals(IppWifiCheckAct.class.getName(), next.getComponent().getClassName());
  }

  /** Signs in, joins the Wi-Fi and walks intro → Wi-Fi check → search list until the printer is listed. */
  private IppWifiSearchAct openSearchListWith(String model) throws Exception {
    // A model of this run's own, so that printer stand-ins of other runs on the network are not taken for it.
    model = model + "-" + Long.toHexString(System.nanoTime() & 0xffff);
    printer = new IppPrinterStandIn("EPSON", model + " Series").start();
    NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    shadowOf((ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

    Activity first = open("/ipp/IppBindFirstAct");
    // signed in once the launcher has gone, so that it does not go on to the main screen itself
    BackendStandIn.User user = backend.signIn(PHONE);
    assertEquals(IppBindFirstAct.class, first.getClass());
    first.findViewById(R.id.ipp_bind_first_act_next).performClick();
    Activity check = AppDriver.start(AppDriver.nextStarted(0));
    assertEquals(IppWifiCheckAct.class, check.getClass());
    check.findViewById(R.id.connect_ll).performClick();
    Activity list = AppDriver.start(AppDriver.nextStarted(0));
    assertEquals(IppWifiSearchAct.class, list.getClass());

    RecyclerView rv = list.findViewById(R.id.rv_device_list);
    long end = System.currentTimeMillis() + 90000;
    while (System.currentTimeMillis() < end && row(rv, printer.name()) == null) {
      // mDNS answers can be lost: when a search ends with nothing found, search again as a user would
      View again = list.findViewById(R.id.tv_research);
      if (again.isShown()) {
        again.performClick();
      }
      step();
    }
    assertNotNull("the printer stand-in was not found", row(rv, printer.name()));
    return (IppWifiSearchAct) list;
  }

  /**
   * Opens the route from the launcher, which then closes: its own timed step to the next screen
   * goes with it, so the screens started afterwards are the printer screens'.
   */
  private static Activity open(String route) {
    PreferenceUtil.putBoolean("show_nav", true);
    Activity flash = AppDriver.launch();
    ARouter.getInstance().build(route).navigation(flash);
    flash.finish();
    return AppDriver.start(AppDriver.nextStarted(0));
  }

  private static View row(RecyclerView rv, String name) {
    for (int i = 0; i < rv.getChildCount(); i++) {
      View child = rv.getChildAt(i);
      TextView label = child.findViewById(R.id.ipp_item_device_name);
      if (label != null && name.contentEquals(label.getText())) {
        return child;
      }
    }
    return null;
  }

  private static void connect(IppWifiSearchAct search, String name) {
    RecyclerView rv = search.findViewById(R.id.rv_device_list);
    row(rv, name).findViewById(R.id.ipp_item_device_connect).performClick();
  }

  /** Runs the main looper while the network calls of the screen go on, until a screen is started. */
  private static Intent awaitStarted(long maxMillis) throws InterruptedException {
    long end = System.currentTimeMillis() + maxMillis;
    while (System.currentTimeMillis() < end) {
      Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
      if (next != null) {
        return next;
      }
      step();
    }
    return null;
  }

  private static void step() throws InterruptedException {
    Thread.sleep(50);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
  }
}
