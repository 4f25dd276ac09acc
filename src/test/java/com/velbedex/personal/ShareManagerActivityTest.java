/*
 * Drives the printer management screen under Robolectric against an in-process backend. It signs
 * in an owner, binds a printer and shares it with two phones, opens the share list from the base
 * settings fragment, and stops one share through the confirm dialog. It then checks that the
 * screen and the backend both drop the first phone, while the second keeps one copy with the
 * expected fields and an unchanged token.
 */
package com.velbedex.personal;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static com.velbedex.personal.DeviceMaintainActTest.open;
import static com.velbedex.personal.DeviceMaintainActTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.velbedex.ecprint.AppDriver;
import com.velbedex.personal.activity.DeviceManagerAct;
import com.velbedex.personal.activity.ShareManagerActivity;

import core.print.base.prefs.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Who a printer is shared with, opened from its base settings; stopping the share with one of them. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerActivityTest {
  private static final String PHONE = "13800000033";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  @Test
  public void theSharesAreListedAndOneIsStopped() {
    backend.signIn(PHONE);
    java.util.Map<String, Object> shared = backend.standIn().bindPrinter(PHONE, "EC3001", "客厅打印机", "OfflinePrinter");
    // These fields are set on the map that bindPrinter returns; the final check expects the second
    // phone's copy to carry type iot.
    shared.put("quality", "normal");
    shared.put("type", "iot");
    backend.standIn().devices().share(PHONE, "EC3001", "13900000011");
    // The second phone's token is read here so the end can check that stopping the other share
    // left it equal.
    String token = backend.standIn().login("13900000012").token;
    backend.standIn().devices().share(PHONE, "EC3001", "13900000012");
    PreferenceUtil.putBoolean("show_nav", true);

    DeviceManagerAct manager = open("/personal/DeviceManagerAct", "EC3001", DeviceManagerAct.class);
    waitFor(() -> manager.baseSetFrag != null && manager.baseSetFrag.isResumed());
    tap(manager.baseSetFrag.binding.ecShareLayout);
    ShareManagerActivity share = DeviceMaintainActTest.next(ShareManagerActivity.class);
    waitFor(() -> AppDriver.texts(share).contains("用户0011") && AppDriver.texts(share).contains("13900000012"));

    View row = DeviceManagerActTest.find(share.binding.recyclerView, "用户0011");
    ((View) row.getParent()).performClick();
    share.binding.stopButton.performClick();
    // Idling the main looper lets the stop click put up the ask dialog before its positive button
    // is looked up.
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    share.askDialog.getView().findViewById(R.id.gfd_ask_positive).performClick();
    waitFor(() -> !AppDriver.texts(share).contains("用户0011"));
    assertTrue(AppDriver.texts(share).contains("13900000012"));
    assertTrue(backend.standIn().printers("13900000011").isEmpty());
    assertEquals(1, backend.standIn().printers("13900000012").size());
    java.util.Map<String, Object> copy = backend.standIn().printers("13900000012").get(0);
    assertEquals(java.util.List.of("OfflinePrinter", "iot", "offline"), java.util.List.of(copy.get("__typename"), copy.get("type"), copy.get("state")));
    assertEquals(token, backend.standIn().user("13900000012").token);
  }
}
