/*
 * Tests binding a printer by a typed address through the EC connect screen. Each test signs a user
 * in with a stage, then goes from the device type chooser to the address page through typeAddress
 * and submits a name. The backend either knows the full address and binds it, or does not and
 * refuses. The success test then waits for the main screen and checks that its drawer lists the
 * printer; the refusal test goes back to the address page.
 */
package com.velbedex.personal;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.login.act.MainAct;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.ecprint.PrintApp;
import com.velbedex.personal.activity.EcConnectAct;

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

import stubs.backend.BackendStandIn;

/** Binding an EC printer by its address: the device type chooser's EC item opens /personal/EcConnectAct. */
@RunWith(RobolectricTestRunner.class)
public class EcConnectActTest {
  private static final String PHONE = "13800000061";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  @Before
  public void signIn() {
    ((PrintApp) AppDriver.app()).initSdks();
    BackendStandIn.User user = backend.signIn(PHONE);
    // a user with a stage, so that the main screen opened at the end asks for none
    user.stage = Map.of("sn", "j1", "name", "初一", "rootKey", "junior", "parent", Map.of("name", "初中"), "resourceStageId", "r-j1");
  }

  @After
  public void forgetTheLoadedUser() {
    UserSession.reset();
  }

  @Test
  public void theTypedAddressIsBoundAndTheDrawerListsThePrinter() {
    // The backend knows one connectable printer, online, and the typed name office7 is expected to
    // end up as that full address.
    backend.standIn().binding().addConnectPrinter("office7@print.example.com", "online");
    EcConnectAct act = typeAddress("office7");

    // text returns null while the state view isn't shown, so the wait keeps polling until the
    // success string appears.
    waitFor(() -> act.getString(R.string.personal_ecbindfrag_success).equals(text(act, R.id.personal_ecbind_state)));
    List<Map<String, Object>> bound = backend.standIn().printers(PHONE);
    assertEquals(1, bound.size());
    assertEquals("office7@print.example.com", bound.get(0).get("sn"));
    // The bound entry's sn is the full address rather than the typed part.
    assertEquals("epson_connect", bound.get(0).get("type"));

    // after the count-down the main screen opens, and its drawer lists the printer
    Intent next = AppDriver.nextStarted(9000);
    // Up to 9000 ms are waited for the main screen intent, which covers the count-down.
    assertNotNull(next);
    assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
    MainAct main = (MainAct) AppDriver.start(next);
    // The device list query must be sent before the drawer is opened and searched.
    waitFor(() -> backend.standIn().operations().contains("DeviceListQuery"));
    main.getMenu().openDrawer(Gravity.START, false);
    // The drawer row only needs to start with the address.
    waitFor(() -> AppDriver.texts(main).stream().anyMatch(t -> t.startsWith("office7@print.example.com")));
  }

  @Test
  public void anAddressTheServiceDoesNotKnowIsRefused() {
    // nobody is not among the backend's connectable printers, so the bind is refused.
    EcConnectAct act = typeAddress("nobody");

    waitFor(() -> act.getString(R.string.personal_ecbindfrag_fail).equals(text(act, R.id.personal_ecbind_state)));
    assertTrue(ShadowToast.getTextOfLatestToast().contains("未找到该打印机"));
    // No printer is bound for the user after the refusal.
    assertTrue(backend.standIn().printers(PHONE).isEmpty());
    // the refused page leads back to the address, to type it again
    act.findViewById(R.id.personal_ecbind_again).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The again button brings back the address field and its page title.
    assertNotNull(act.findViewById(R.id.personal_ecinput_email));
    assertEquals(act.getString(R.string.personal_ecinputfrag_title), act.binding.titleBar.titleText.getText().toString());
  }

  /** From the device type chooser: the EC item, "input the address", yes it is registered, the address, bind. */
  private EcConnectAct typeAddress(String name) {
    PreferenceUtil.putBoolean("show_nav", true);
    Activity flash = AppDriver.launch();
    ARouter.getInstance().build("/personal/DeviceTypeCheckAct").navigation(flash);
    // The launcher is finished once the route is sent, so the chooser is the next started intent.
    flash.finish();
    Activity chooser = AppDriver.start(AppDriver.nextStarted(0));
    View ec = chooser.findViewById(R.id.personal_deviceType_ec);
    // The EC item is given a down and then an up touch rather than performClick.
    ec.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    ec.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    EcConnectAct act = (EcConnectAct) AppDriver.start(AppDriver.nextStarted(0));

    // The input choice asks in a dialog whether the printer is registered, and its positive button
    // moves on to the address field.
    act.findViewById(R.id.personal_ecfirst_input).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    act.askDialog.getDialog().findViewById(com.pelmebex.base.R.id.dlg_ask_positive).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    ((EditText) act.findViewById(R.id.personal_ecinput_email)).setText(name);
    act.findViewById(R.id.personal_ecinput_submit).performClick();
    // The looper is idled once after submit; the bind answer comes later, and the tests wait for
    // it.
    shadowOf(Looper.getMainLooper()).idle();
    return act;
  }

  private static String text(Activity act, int id) {
    android.widget.TextView view = act.findViewById(id);
    // Returns null when the page doesn't have the view, which lets waits keep polling.
    return view == null ? null : view.getText().toString();
  }

}
