package com.pelmebex.ipp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.ipp.act.IppSearchDialogAct;
import com.pelmebex.ipp.dialog.IppSearchDialog;
import com.velbedex.ecprint.AppDriver;

import core.print.base.prefs.PreferenceUtil;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.backend.BackendStandIn;
import stubs.printer.IppPrinterStandIn;

/**
 * The printer search the photo print opens when its printer cannot be reached: the dialog finds
 * the printer of the Wi-Fi over mDNS, and connecting binds it and reloads the user's printers.
 */
@RunWith(RobolectricTestRunner.class)
public class IppSearchDialogActTest {
  private static final String PHONE = "13800000003";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  private IppPrinterStandIn printer;

  @After
  public void stopPrinter() throws Exception {
    if (printer != null) {
      printer.shutdown();
    }
    // The mDNS browser is reset after each test, so answers cached about this test's printer do
    // not reach the next one.
    IppBindTest.freshDiscovery();
  }

  @Test
  public void thePrinterFoundIsBoundAndThePrintersReloaded() throws Exception {
    // Reset before starting as well, since an earlier test class of the run may have left a
    // browser open.
    IppBindTest.freshDiscovery();
    // a fresh process has a fresh bus: no main screen of an earlier test listens on it
    com.pelmebex.base.bus.EventBus.getDefault().remove("main_observer");
    // The static session field is cleared so a device left by an earlier test does not carry over.
    UserSession.setMCurrentLocalDevice(null);
    printer = new IppPrinterStandIn("EPSON", "L3250 Series").start();
    NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    // The shadow connectivity manager reports a connected Wi-Fi network for the search to run on.
    shadowOf((ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

    PreferenceUtil.putBoolean("show_nav", true);
    Activity flash = AppDriver.launch();
    ARouter.getInstance().build("/ipp/IppSearchDialogAct").navigation(flash, 124);
    // The launcher is finished right after navigating, so its own timed move to the next screen
    // goes with it.
    flash.finish();
    // Sign-in comes after the launcher has closed, so the launcher does not go on to the main
    // screen itself.
    BackendStandIn.User user = backend.signIn(PHONE);
    UserSession.setUser(new com.pelmebex.datasql.bean.UserBean());
    IppSearchDialogAct act = (IppSearchDialogAct) AppDriver.start(AppDriver.nextStarted(0));

    IppSearchDialog dialog = awaitDialog(act);
    RecyclerView list = dialog.mDataBind.recyclerView;
    // The printer's row has up to 90 seconds to appear, with research clicks when a search ends
    // empty.
    long end = System.currentTimeMillis() + 90000;
    while (System.currentTimeMillis() < end && row(list, printer.name()) == null) {
      // mDNS answers can be lost: when a search ends with nothing found, search again as a user would
      if (dialog.mDataBind.tvResearch.isShown()) {
        dialog.mDataBind.tvResearch.performClick();
      }
      step();
    }
    // If the row never appeared, row returns null and this line throws, failing the test.
    row(list, printer.name()).findViewById(R.id.ipp_item_device_connect).performClick();

    // After connecting, up to 60 seconds for binding to complete and the activity to finish.
    end = System.currentTimeMillis() + 60000;
    while (System.currentTimeMillis() < end && !act.isFinishing()) {
      step();
    }
    assertTrue(act.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
    List<Map<String, Object>> bound = backend.standIn().printers(PHONE);
    assertEquals(1, bound.size());
    assertEquals(printer.name(), bound.get(0).get("name"));
    // the user's printers were loaded again, the new one among them
    assertTrue(backend.standIn().operations().contains("DeviceListQuery"));
    // The new printer is first in the session's reloaded device list.
    assertEquals(printer.name(), UserSession.getMDeviceList().get(0).getName());
  }

  @Test
  public void aDismissalByTheScreensOwnBackHandlingIsNoCancel() throws Exception {
    Activity flash = AppDriver.launch();
    ARouter.getInstance().build("/ipp/IppSearchDialogAct").navigation(flash, 124);
    IppSearchDialogAct act = (IppSearchDialogAct) AppDriver.start(AppDriver.nextStarted(0));
    // Eight steps, about 400 ms of looper time, give any finish triggered by the dismissal time to
    // run before the check.
    awaitDialog(act).finishByActivityBack();
    for (int i = 0; i < 8; i++) {
      step();
    }
    assertFalse(act.isFinishing());
  }

  /**
   * Only attached children are searched, so a row scrolled out of the list is not found; null
   * means no match.
   */
  private static View row(RecyclerView rv, String name) {
    for (int i = 0; i < rv.getChildCount(); i++) {
      TextView label = rv.getChildAt(i).findViewById(R.id.ipp_item_device_name);
      if (label != null && name.contentEquals(label.getText())) {
        return rv.getChildAt(i);
      }
    }
    return null;
  }

  private static IppSearchDialog awaitDialog(FragmentActivity act) throws InterruptedException {
    // Up to 100 steps, about 5 seconds, for the dialog to be added; requiring a view means its
    // binding is ready to use.
    for (int i = 0; i < 100; i++) {
      for (Fragment fragment : act.getSupportFragmentManager().getFragments()) {
        if (fragment instanceof IppSearchDialog && fragment.getView() != null) {
          return (IppSearchDialog) fragment;
        }
      }
      step();
    }
    throw new AssertionError("the printer search was not shown");
  }

  /**
   * The sleep lets background threads progress in real time, then idleFor runs main-looper tasks
   * due within the next 50 ms of shadow time.
   */
  private static void step() throws InterruptedException {
    Thread.sleep(50);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
  }
}
