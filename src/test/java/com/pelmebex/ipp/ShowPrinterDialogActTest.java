package com.pelmebex.ipp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.druk.rx2dnssd.BonjourService;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.datasql.bean.UserBean;
import com.pelmebex.ipp.act.ShowPrinterDialogAct;
import com.pelmebex.ipp.dialog.ShowPrinterDialog;
import com.velbedex.ecprint.AppDriver;

import core.print.base.prefs.PreferenceUtil;

import java.lang.reflect.Constructor;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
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

import stubs.backend.BackendStandIn;
import stubs.printer.IppPrinterStandIn;

/**
 * The printer picker the main screen opens when a signed-in user without a printer has LAN
 * printers around: connecting one binds it as the IPP bind chain does.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowPrinterDialogActTest {
  private static final String PHONE = "13800000002";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  private IppPrinterStandIn printer;

  @Before
  public void signedInWithoutPrinter() {
    // a fresh process has a fresh bus: no main screen of an earlier test listens on it
    com.pelmebex.base.bus.EventBus.getDefault().remove("main_observer");
    UserSession.setMCurrentLocalDevice(null);
    BackendStandIn.User user = backend.signIn(PHONE);
    UserSession.setUser(new UserBean());
  }

  @After
  public void stopPrinter() throws Exception {
    if (printer != null) {
      printer.shutdown();
    }
    // Resetting discovery after each test keeps answers cached about this printer out of the next
    // test.
    IppBindTest.freshDiscovery();
  }

  @Test
  public void aPrinterFoundAtStartIsConnectedAndBoundToTheUser() throws Exception {
    printer = new IppPrinterStandIn("EPSON", "L805 Series").unadvertised().start();
    ArrayList<BonjourService> found = new ArrayList<>();
    found.add(serviceOf(printer));
    ShowPrinterDialogAct act = (ShowPrinterDialogAct) open(found);

    ShowPrinterDialog dialog = awaitDialog(act);
    // The title, formatted with a count of 1, matches the single service passed in.
    assertEquals(act.getString(R.string.ipp_show_printer_dialog_title, 1), dialog.mDataBind.tvTitle.getText().toString());
    RecyclerView list = dialog.mDataBind.recyclerView;
    TextView name = list.getChildAt(0).findViewById(R.id.ipp_item_device_name);
    assertEquals(printer.name(), name.getText().toString());
    List<Integer> mainEvents = new ArrayList<>();
    // The observer is registered before the connect click, so the reload event sent during binding
    // is recorded.
    EventBus.getDefault().with("main_observer", PrintEventBean.class).observeForever(e -> mainEvents.add(e.getEventTag()));
    list.getChildAt(0).findViewById(R.id.ipp_item_device_connect).performClick();

    // Up to 60 seconds for binding to complete and the picker to finish.
    long end = System.currentTimeMillis() + 60000;
    while (System.currentTimeMillis() < end && !act.isFinishing()) {
      step();
    }
    assertTrue(act.isFinishing());
    assertTrue(printer.operations().contains("Get-Printer-Attributes"));
    List<Map<String, Object>> bound = backend.standIn().printers(PHONE);
    assertEquals(1, bound.size());
    assertEquals(printer.name(), bound.get(0).get("name"));
    assertEquals(printer.host(), bound.get(0).get("ip"));
    assertTrue(PreferenceUtil.getBooleanFalse("isLocalDevice"));
    // the main screen is told to reload the user's printers
    assertTrue(mainEvents.contains(102));
  }

  @Test
  public void withNoPrinterFoundThePickerClosesAtOnce() {
    // With an empty list the activity finishes during start and never adds the dialog fragment.
    Activity act = open(new ArrayList<>());
    assertTrue(act.isFinishing());
    assertTrue(((FragmentActivity) act).getSupportFragmentManager().getFragments().isEmpty());
  }

  /** Opens the route with the found printers, as the main screen does on the search's tag 95. */
  private static Activity open(ArrayList<BonjourService> found) {
    PreferenceUtil.putBoolean("show_nav", true);
    Activity flash = AppDriver.launch();
    ARouter.getInstance().build("/ipp/ShowPrinterDialogAct")
        .withParcelableArrayList("key_local_printer_list", found).navigation(flash);
    flash.finish();
    return AppDriver.start(AppDriver.nextStarted(0));
  }

  /** The printer as the search reports it: its IPP service with the stand-in's address and TXT records. */
  private static BonjourService serviceOf(IppPrinterStandIn printer) throws Exception {
    // The constructor is reached through reflection; the arguments are name, type, domain, a flag
    // passed as false, host, port, TXT map and IPv4 address.
    Constructor<BonjourService> make = BonjourService.class.getDeclaredConstructor(String.class, String.class,
        String.class, boolean.class, String.class, int.class, Map.class, Inet4Address.class);
    make.setAccessible(true);
    Map<String, String> txt = Map.of("rp", IppPrinterStandIn.RESOURCE, "ty", printer.name(),
        "usb_MFG", "EPSON", "usb_MDL", "L805 Series", "pdl", "application/pdf,image/jpeg,image/urf");
    return make.newInstance(printer.name(), "_ipp._tcp.", "local.", false, printer.host(), printer.port(), txt,
        (Inet4Address) InetAddress.getByName(printer.host()));
  }

  private static ShowPrinterDialog awaitDialog(FragmentActivity act) throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      for (Fragment fragment : act.getSupportFragmentManager().getFragments()) {
        if (fragment instanceof ShowPrinterDialog && fragment.getView() != null) {
          // One more step after the dialog appears lets its list lay out before the test reads its
          // first child.
          step();
          return (ShowPrinterDialog) fragment;
        }
      }
      step();
    }
    // After 100 steps, about 5 seconds, without the dialog, the test fails.
    throw new AssertionError("the printer picker was not shown");
  }

  private static void step() throws InterruptedException {
    // The sleep lets background threads run, then the main looper runs tasks due within 50 ms of
    // shadow time.
    Thread.sleep(50);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
  }
}
