/*
 * Runs the EP300 Bluetooth LE binding flow against Ep300StandIn attached to Robolectric's
 * Bluetooth shadows. Setup signs in, registers the device with the backend, grants the Bluetooth
 * permissions, turns on an adapter with LE support and queues one scan result. When the app opens
 * a GATT connection to that result's device, the device gets the printer's services, notification
 * and callback. The test opens the screen from the device type chooser, grants the permission
 * request, waits out the scan and connects, then picks a network and sends its password. It ends
 * by checking the joined network and the bound entry.
 */
package com.velbedex.personal;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.common.constant.Constants;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.ecprint.PrintApp;
import com.velbedex.personal.activity.Ep300SearchAct;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import stubs.backend.BackendStandIn;
import stubs.printer.Ep300StandIn;

/**
 * Binding an EP300 over Bluetooth LE /personal/Ep300SearchAct (the device type chooser's EP300
 * item): the scan finds the printer stand-in, the app connects, reads the networks it sees, sends
 * it one with its password and binds it with the code it then gives.
 */
@RunWith(RobolectricTestRunner.class)
public class Ep300SearchActTest {
  private static final String PHONE = "13800000063";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  /**
   * The printer is named EP300-A1B2C3 and sees two networks: home-5G with password secret88 and
   * cafe with none; its second value 5520 is also registered with the backend in setup.
   */
  private final Ep300StandIn printer = new Ep300StandIn("EP300-A1B2C3", "5520").addNetwork("home-5G", "secret88").addNetwork("cafe", null);

  /** Signed in, Bluetooth on, and the printer advertising nearby: a connection the app opens reaches it. */
  @Before
  public void signInNearThePrinter() {
    ((PrintApp) AppDriver.app()).initSdks();
    BackendStandIn.User user = backend.signIn(PHONE);
    // The backend is told of the device by the serial that follows the EP300- prefix, which is the
    // sn the binding ends with.
    backend.standIn().binding().addDevice("A1B2C3", "5520");
    shadowOf(AppDriver.app()).grantPermissions(Constants.PERMISSIONS_BLUETOOTH);
    // The package manager reports LE support, and the adapter is on before the screen starts.
    shadowOf(AppDriver.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    BluetoothAdapter adapter = ((BluetoothManager) AppDriver.app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    shadowOf(adapter).setEnabled(true);
    BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
    // The device's name is set so its list row can be matched by the printer's name.
    shadowOf(device).setName(printer.name());
    // The interceptor runs when the app connects: it makes the printer's services discoverable,
    // allows notifications on its notify characteristic, and wraps the app's GATT callback so that
    // the printer answers through it.
    shadowOf(device).setGattConnectionInterceptor((BluetoothGatt gatt) -> {
      ShadowBluetoothGatt link = Shadow.extract(gatt);
      printer.services().forEach(link::addDiscoverableService);
      link.allowCharacteristicNotification(printer.notifyCharacteristic());
      link.setGattCallback(printer.attach(gatt, link.getGattCallback()));
    });
    // A single scan result at RSSI -50 is queued for the LE scanner.
    shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
  }

  @After
  public void forgetTheLoadedUser() {
    UserSession.reset();
  }

  @Test
  public void thePrinterFoundJoinsTheNetworkSentAndIsBound() {
    Ep300SearchAct act = open();
    click(act, R.id.personal_ep300first_start);
    // Pressing start opens a permission screen, which grantTheRequest answers.
    grantTheRequest();

    // the scan runs ten seconds, then lists the printer
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    View found = row(act, R.id.personal_ep300list_list, R.id.personal_item_bt_name, printer.name());
    found.findViewById(R.id.personal_item_bt_connect).performClick();
    // Connecting is asynchronous, so the test waits for the connected page's set-network button.
    waitFor(() -> act.findViewById(R.id.personal_ep300connected_setnet) != null);
    click(act, R.id.personal_ep300connected_setnet);
    // The network list arrives from the printer over GATT, so it fills later.
    waitFor(() -> row(act, R.id.personal_ep300wifi_list, R.id.personal_item_wifi_name, "home-5G") != null);
    row(act, R.id.personal_ep300wifi_list, R.id.personal_item_wifi_name, "home-5G").performClick();
    shadowOf(Looper.getMainLooper()).idle();
    ((EditText) act.findViewById(R.id.personal_ep300setpwd_pwd)).setText("secret88");
    // The password matches the one the printer holds for home-5G.
    click(act, R.id.personal_ep300setpwd_confirm);

    // The success page's share button appears once binding has finished.
    waitFor(() -> act.findViewById(R.id.personal_ep300success_share) != null);
    assertEquals("home-5G", printer.joinedNetwork());
    List<Map<String, Object>> bound = backend.standIn().printers(PHONE);
    assertEquals(1, bound.size());
    // The bound sn is A1B2C3, without the name's EP300- prefix.
    assertEquals("A1B2C3", bound.get(0).get("sn"));
    assertEquals("iot", bound.get(0).get("type"));
  }

  /** From the device type chooser's EP300 item. */
  private static Ep300SearchAct open() {
    PreferenceUtil.putBoolean("show_nav", true);
    Activity flash = AppDriver.launch();
    ARouter.getInstance().build("/personal/DeviceTypeCheckAct").navigation(flash);
    flash.finish();
    Activity chooser = AppDriver.start(AppDriver.nextStarted(0));
    View ep300 = chooser.findViewById(R.id.personal_deviceType_ep300);
    // The EP300 item is given a down and then an up touch rather than performClick.
    ep300.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    ep300.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    return (Ep300SearchAct) AppDriver.start(AppDriver.nextStarted(0));
  }

  /** The permission screen the app opens asks for Bluetooth; the user allows it. */
  private static void grantTheRequest() {
    // The app's permission screen is the next started intent, and it is built here.
    Activity ask = AppDriver.start(AppDriver.nextStarted(0));
    String[] asked = Constants.PERMISSIONS_BLUETOOTH;
    // Each grant is 0, which is PackageManager.PERMISSION_GRANTED, and the grants are matched
    // position by position against the permissions asked.
    ask.onRequestPermissionsResult(0x5a, asked, new int[] {0, 0, 0});
    AppDriver.top();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void click(Activity act, int id) {
    act.findViewById(id).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Scans only the rows the RecyclerView has laid out, comparing each label exactly; it returns
   * null if the list isn't shown yet or no row matches, which lets waitFor poll on it.
   */
  private static View row(Activity act, int listId, int nameId, String name) {
    RecyclerView list = act.findViewById(listId);
    for (int i = 0; list != null && i < list.getChildCount(); i++) {
      TextView label = list.getChildAt(i).findViewById(nameId);
      if (name.contentEquals(label.getText())) {
        return list.getChildAt(i);
      }
    }
    return null;
  }

}
