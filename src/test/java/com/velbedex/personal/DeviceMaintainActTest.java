/*
 * Exercises the printer maintenance screen against the test backend, with a user signed in and one
 * printer bound before each test. The first test reaches the screen from the device manager's
 * print tab and presses the test, cleaning and update pages in turn, reading the backend's
 * maintenance commands after each page. The second test opens the screen directly for a serial the
 * user hasn't bound and expects a refusal with no command sent. The open, next and tap helpers are
 * package-visible statics: they route from the launcher, skip past the main shell and fake a
 * finger lift.
 */
package com.velbedex.personal;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.datasql.bean.PrinterBean;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.personal.activity.DeviceMaintainAct;
import com.velbedex.personal.activity.DeviceManagerAct;

import core.print.base.prefs.PreferenceUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A printer's maintenance, opened from its print settings: test, cleaning and update commands. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMaintainActTest {
  private static final String PHONE = "13800000032";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  @Before
  public void signedInWithAPrinter() {
    backend.signIn(PHONE);
    Map<String, Object> printer = backend.standIn().bindPrinter(PHONE, "EC2001", "书房打印机", "OnlinePrinter");
    printer.put("quality", "normal");
    PreferenceUtil.putBoolean("show_nav", true);
  }

  /** Opens the route from the launcher with the printer, as the app's screens do (past the main shell the launcher opens). */
  static <T extends Activity> T open(String route, String sn, Class<T> screen) {
    PrinterBean printer = new PrinterBean();
    printer.setSn(sn);
    Activity flash = AppDriver.launch();
    // The bean carries only the serial and goes under the printer extra.
    ARouter.getInstance().build(route).withSerializable("printer", printer).navigation(flash);
    return next(screen);
  }

  /** The next screen of the class started, past the main shell that the launcher starts meanwhile. */
  static <T extends Activity> T next(Class<T> screen) {
    // Each nextStarted call waits up to 1000 ms; intents for other classes, such as the main
    // shell, are dropped without being built, and the loop ends only when the wanted class turns
    // up.
    android.content.Intent next = AppDriver.nextStarted(1000);
    while (!next.getComponent().getClassName().equals(screen.getName())) {
      next = AppDriver.nextStarted(1000);
    }
    return screen.cast(AppDriver.start(next));
  }

  /** A tap as a PostcardTouchListener sees it (it opens its route when the finger lifts). */
  static void tap(View view) {
    // Down time and event time are both now, the coordinates are (0,0), and no ACTION_DOWN comes
    // first.
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
  }

  private List<String> commands() {
    // Maps each recorded maintenance command to its action name, in the order the backend received
    // the commands.
    return backend.standIn().devices().maintenanceCommands().stream().map(c -> c.get("action")).collect(Collectors.toList());
  }

  @Test
  public void theTestCleaningAndUpdatePagesSendTheirCommands() {
    DeviceManagerAct manager = open("/personal/DeviceManagerAct", "EC2001", DeviceManagerAct.class);
    // The base fragment must be resumed before the print tab is pressed, and the print fragment
    // before its maintenance row is tapped.
    waitFor(() -> manager.baseSetFrag != null && manager.baseSetFrag.isResumed());
    manager.binding.tabPrint.performClick();
    waitFor(() -> manager.printSetFrag != null && manager.printSetFrag.isResumed());
    tap(manager.printSetFrag.binding.maintainLayout);
    DeviceMaintainAct maintain = next(DeviceMaintainAct.class);

    maintain.findViewById(R.id.personal_dmfrag_test).performClick();
    // Idling the main looper lets the test page's fragment be shown, so its self-test button can
    // be found.
    shadowOf(Looper.getMainLooper()).idle();
    maintain.findViewById(R.id.personal_dtfrag_self_test).performClick();
    // The command count grows by one per page: 1 after the self-test, 2 after the flush and 3
    // after the update.
    waitFor(() -> commands().size() == 1);
    waitFor(() -> maintain.getString(R.string.personal_devicemaintainact_test_send).equals(ShadowToast.getTextOfLatestToast()));
    // Going back returns to the maintenance menu, so the next page's button can be found.
    AppDriver.back();

    maintain.findViewById(R.id.personal_dmfrag_clean).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    maintain.findViewById(R.id.personal_dcfrag_flush).performClick();
    waitFor(() -> commands().size() == 2);
    AppDriver.back();

    maintain.findViewById(R.id.personal_dmfrag_update).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    maintain.findViewById(R.id.personal_dufrag_update).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The update page asks for confirmation in a dialog, and its positive button sends the
    // command.
    maintain.updateFrag.askDialog.getView().findViewById(R.id.dlg_ask_positive).performClick();
    // The test waits for the reply text before comparing commands, so the update's round trip has
    // finished.
    waitFor(() -> "书房打印机 已是最新固件".equals(maintain.updateFrag.binding.tvUpdateInfo.getText().toString()));
    // The self-test is recorded as cleanPrinter, the flush as powerInkFlush and the update as
    // updatePrinter, in that order.
    assertEquals(List.of("cleanPrinter", "powerInkFlush", "updatePrinter"), commands());
  }

  @Test
  public void aPrinterThatIsNotTheUsersIsRefused() {
    // EC9999 is not bound to the signed-in user, unlike EC2001 from the setup.
    DeviceMaintainAct maintain = open("/personal/DeviceMaintainAct", "EC9999", DeviceMaintainAct.class);
    maintain.findViewById(R.id.personal_dmfrag_test).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    maintain.findViewById(R.id.personal_dtfrag_print_test).performClick();
    // The refusal comes as a toast, and the empty list shows that no maintenance command reached
    // the backend.
    waitFor(() -> "打印机不存在".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(List.of(), commands());
  }
}
