/*
 * Tests the EP400 box binding screen against a BoxStandIn reached at its base URL. Setup signs in,
 * starts the box with two networks, points the network_box_url setting at it and registers the box
 * with the backend; teardown stops the box and resets the session. networkPasswordPage walks from
 * launch through the setup pages, reads the box and picks a network. Each test then types a
 * password: the right one binds the box and finishes the screen with RESULT_OK, and a wrong one
 * leaves the screen open with a toast and nothing bound.
 */
package com.velbedex.personal;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.base.user.UserSession;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.ecprint.PrintApp;
import com.velbedex.personal.activity.Ep400SearchAct;

import core.print.base.prefs.PreferenceUtil;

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
import org.robolectric.shadows.ShadowToast;

import stubs.printer.BoxStandIn;

/**
 * Binding an EP400 printer box /personal/Ep400SearchAct: the app reads the box on its Wi-Fi (the
 * box stand-in, at the address the network_box_url setting gives), gives it a network and its
 * password, and binds it to the user at the back end.
 */
@RunWith(RobolectricTestRunner.class)
public class Ep400SearchActTest {
  private static final String PHONE = "13800000062";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  /**
   * Created in each setup and shut down in teardown, so each test gets its own box.
   */
  private BoxStandIn box;

  @Before
  public void signInNearABox() throws Exception {
    ((PrintApp) AppDriver.app()).initSdks();
    backend.signIn(PHONE);
    // The box is BX400123 of model EP400, and it sees home-5G with password secret88 and cafe with
    // none.
    box = new BoxStandIn("BX400123", "EP400", "7351").addNetwork("home-5G", "secret88", 80).addNetwork("cafe", null, 40).start();
    // Points the app's box address at the running box, so the app's reads reach it.
    PreferenceUtil.putString("network_box_url", box.baseUrl());
    // The backend learns of the box under the same serial and second value that the box was built
    // with.
    backend.standIn().binding().addDevice("BX400123", "7351");
  }

  @After
  public void stopBox() throws Exception {
    // The box is stopped after every test, including failed ones, since @After always runs.
    box.shutdown();
    UserSession.reset();
  }

  @Test
  public void theBoxJoinsTheNetworkPickedAndIsBoundToTheUser() {
    Ep400SearchAct act = networkPasswordPage("home-5G");
    ((EditText) act.findViewById(R.id.personal_ep400setpwd_pwd)).setText("secret88");
    act.findViewById(R.id.personal_ep400setpwd_confirm).performClick();

    // Success finishes the screen, and the result code it set is RESULT_OK.
    waitFor(act::isFinishing);
    assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
    // The box has joined the network, and the backend lists it for the user with type iot.
    assertEquals("home-5G", box.joinedNetwork());
    List<Map<String, Object>> bound = backend.standIn().printers(PHONE);
    assertEquals(1, bound.size());
    assertEquals("BX400123", bound.get(0).get("sn"));
    assertEquals("iot", bound.get(0).get("type"));
  }

  @Test
  public void aWrongPasswordLeavesTheBoxOffTheNetworkAndUnbound() {
    Ep400SearchAct act = networkPasswordPage("home-5G");
    ((EditText) act.findViewById(R.id.personal_ep400setpwd_pwd)).setText("secret");
    // secret differs from the box's secret88, so the box refuses it.
    act.findViewById(R.id.personal_ep400setpwd_confirm).performClick();

    // The test waits for any toast and then checks that it names the wrong password.
    waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    assertTrue(ShadowToast.getTextOfLatestToast().contains("密码错误"));
    assertFalse(act.isFinishing());
    // joinedNetwork stays null when the box refuses.
    assertNull(box.joinedNetwork());
    assertTrue(backend.standIn().printers(PHONE).isEmpty());
  }

  /** Powered on, light blinking, on the box's hotspot: read the box, set its network, pick one. */
  private Ep400SearchAct networkPasswordPage(String network) {
    PreferenceUtil.putBoolean("show_nav", true);
    Activity flash = AppDriver.launch();
    ARouter.getInstance().build("/personal/Ep400SearchAct").navigation(flash);
    // The launcher is finished after routing, so the box screen is the next started intent.
    flash.finish();
    Ep400SearchAct act = (Ep400SearchAct) AppDriver.start(AppDriver.nextStarted(0));
    // The pages are stepped through in order: next, the check, next again, then reading the box
    // over Wi-Fi.
    click(act, R.id.personal_ep400first_next);
    click(act, R.id.personal_ep400second_check);
    click(act, R.id.personal_ep400second_next);
    click(act, R.id.personal_ep400getwifi_read);
    // The box's reply is asynchronous, and the info text must show its serial.
    waitFor(() -> act.findViewById(R.id.personal_ep400showbox_info) != null);
    assertTrue(((TextView) act.findViewById(R.id.personal_ep400showbox_info)).getText().toString().contains("BX400123"));
    click(act, R.id.personal_ep400showbox_setnet);
    // The network list fills from the box, so it is waited for before a network is picked.
    waitFor(() -> row(act, network) != null);
    row(act, network).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The password page names the network that was picked.
    assertEquals(network, ((TextView) act.findViewById(R.id.personal_ep400setpwd_wifi)).getText().toString());
    return act;
  }

  private static void click(Activity act, int id) {
    act.findViewById(id).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Scans only the laid-out rows of the box's network list and matches names exactly; it returns
   * null until the list is shown and a row matches.
   */
  private static View row(Activity act, String network) {
    RecyclerView list = act.findViewById(R.id.personal_ep400boxwifi_list);
    for (int i = 0; list != null && i < list.getChildCount(); i++) {
      TextView name = list.getChildAt(i).findViewById(R.id.personal_item_wifi_name);
      if (network.contentEquals(name.getText())) {
        return list.getChildAt(i);
      }
    }
    return null;
  }

}
