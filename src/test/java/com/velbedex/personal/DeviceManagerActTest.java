/*
 * Drives the printer manager screen, opened from the main screen's drawer, against the test
 * backend. Setup signs a user in with a stage and binds one colour printer of type iot. Each test
 * launches, builds the main screen, opens the drawer and clicks the parent of the row whose text
 * starts with the printer name. The first test checks renaming, including refusal of an empty
 * name, the colour and order choices, and unbinding, then feeds the manager's result back to the
 * main screen. The second test checks that opening the print tab sends nothing when the printer
 * has no default colour.
 */
package com.velbedex.personal;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pelmebex.base.user.UserSession;
import com.pelmebex.login.act.MainAct;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.personal.activity.DeviceManagerAct;
import com.velbedex.personal.dialog.EditNameDialog;

import core.print.base.prefs.PreferenceUtil;

import java.time.Duration;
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

/** A bound printer's manager, opened from the drawer's printer row: rename, colour, order, unbind. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerActTest {
  private static final String PHONE = "13800000031";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  /**
   * The backend's own map for the bound printer: tests read it to see what the app sent, and edit
   * it to shape what the app receives.
   */
  private Map<String, Object> printer;

  /** A signed-in user with a colour printer box of which the user is the admin. */
  @Before
  public void signedInWithAPrinter() {
    BackendStandIn.User user = backend.signIn(PHONE);
    // With a stage set, the main screen asks for none, so the drawer can be reached.
    user.stage = Map.of("sn", "j1", "name", "初一", "rootKey", "junior", "parent", Map.of("name", "初中"), "resourceStageId", "r-j1");
    printer = backend.standIn().bindPrinter(PHONE, "EC1001", "客厅打印机", "OnlinePrinter");
    // The capability map marks the printer as colour capable.
    printer.put("capability", Map.of("color", true));
    printer.put("quality", "normal");
    printer.put("type", "iot");
    PreferenceUtil.putBoolean("show_nav", true);
  }

  @After
  public void forgetTheLoadedUser() {
    UserSession.reset();
  }

  @Test
  public void thePrinterIsRenamedRecolouredReorderedAndUnbound() {
    AppDriver.launch();
    // Up to 5000 ms are allowed for the launcher to start the main screen.
    MainAct main = (MainAct) AppDriver.start(AppDriver.nextStarted(5000));
    main.getMenu().openDrawer(Gravity.START, false);
    View[] row = new View[1];
    // The one-element array lets the lambda hand the found row out; find only matches shown views,
    // so this waits until the drawer list is filled.
    waitFor(() -> (row[0] = find(main.getMenu(), "客厅打印机")) != null);
    ((View) row[0].getParent()).performClick();
    // The intent is kept so that the manager's result can be delivered against it later.
    Intent opened = AppDriver.nextStarted(1000);
    DeviceManagerAct manager = (DeviceManagerAct) AppDriver.start(opened);
    waitFor(() -> manager.baseSetFrag != null && manager.baseSetFrag.isResumed());
    assertEquals("客厅打印机", manager.binding.nameText.getText().toString());
    // Both info lines show the serial EC1001.
    assertTrue(AppDriver.texts(manager).containsAll(java.util.List.of("打印机邮箱：EC1001", "设备编号：EC1001")));

    // An empty name is refused: the dialog stays, with its hint, and nothing is sent.
    manager.findViewById(R.id.personal_manageract_name_row).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    EditNameDialog dialog = manager.editNameDialog;
    dialog.dialogBinding.etName.setText("");
    // The operation count taken before the tap proves that the refused name sent no request.
    int sent = backend.standIn().operations().size();
    dialog.getView().findViewById(R.id.personal_dialog_editname_sure).performClick();
    // A refused name keeps the dialog added and shows its hint.
    assertTrue(dialog.isAdded());
    assertEquals(View.VISIBLE, dialog.dialogBinding.tvHint.getVisibility());
    assertEquals(sent, backend.standIn().operations().size());

    dialog.dialogBinding.etName.setText("书房打印机");
    dialog.getView().findViewById(R.id.personal_dialog_editname_sure).performClick();
    waitFor(() -> "书房打印机".equals(manager.binding.nameText.getText().toString()));
    // The new name reaches the backend's printer map as well as the header.
    assertEquals("书房打印机", printer.get("name"));

    manager.binding.tabPrint.performClick();
    // The wait holds until the print fragment is resumed and ascending order is checked.
    waitFor(() -> manager.printSetFrag != null && manager.printSetFrag.isResumed() && manager.printSetFrag.binding.ascOrderRadio.isChecked());
    manager.printSetFrag.binding.monoRadio.performClick();
    // Each radio press is sent at once: Mono arrives as defaultPrintColor, and descending order
    // arrives as printOrder reverse.
    waitFor(() -> "Mono".equals(printer.get("defaultPrintColor")));
    manager.printSetFrag.binding.descOrderRadio.performClick();
    waitFor(() -> "reverse".equals(printer.get("printOrder")));
    assertTrue(manager.printSetFrag.binding.monoRadio.isChecked());
    assertTrue(manager.printSetFrag.binding.descOrderRadio.isChecked());

    manager.binding.tabBase.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    manager.baseSetFrag.binding.unbindDeviceButton.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The confirmation dialog's positive button sends the unbind, after which the manager finishes
    // with RESULT_OK.
    manager.baseSetFrag.askDialog.getView().findViewById(com.pelmebex.base.R.id.gfd_ask_positive).performClick();
    waitFor(manager::isFinishing);
    assertTrue(backend.standIn().printers(PHONE).isEmpty());
    assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
    // The drawer gets the manager's answer, as Android hands it back, and lists the printer no more.
    shadowOf(main).receiveResult(opened, Activity.RESULT_OK, null);
    // After the result is delivered, the main screen is still the top activity.
    assertEquals(main, AppDriver.top());
    // The drawer's refresh must follow the unbind, so the last DeviceListQuery index has to be
    // past the last UnbindPrinterQuery index.
    waitFor(() -> backend.standIn().operations().lastIndexOf("DeviceListQuery") > backend.standIn().operations().lastIndexOf("UnbindPrinterQuery"));
    waitFor(() -> find(main.getMenu(), "客厅打印机") == null);
  }

  @Test
  public void aPrinterWithNoDefaultColourIsNotChangedWhenItsPrintTabOpens() throws InterruptedException {
    // With the key removed, the backend returns no default colour for this printer.
    printer.remove("defaultPrintColor");
    AppDriver.launch();
    MainAct main = (MainAct) AppDriver.start(AppDriver.nextStarted(5000));
    main.getMenu().openDrawer(Gravity.START, false);
    View[] row = new View[1];
    waitFor(() -> (row[0] = find(main.getMenu(), "客厅打印机")) != null);
    ((View) row[0].getParent()).performClick();
    DeviceManagerAct manager = (DeviceManagerAct) AppDriver.start(AppDriver.nextStarted(1000));
    waitFor(() -> manager.baseSetFrag != null && manager.baseSetFrag.isResumed());
    manager.binding.tabPrint.performClick();
    // With no default colour set, the mono radio ends up checked.
    waitFor(() -> manager.printSetFrag != null && manager.printSetFrag.isResumed() && manager.printSetFrag.binding.monoRadio.isChecked());
    // Twenty rounds give 20 × 50 = 1000 ms of looper time and 20 × 20 = 400 ms of real sleep,
    // which lets background requests be sent before the check.
    for (int i = 0; i < 20; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(20);
    }
    assertFalse(backend.standIn().operations().contains("UpdatePrinterDefaultPrintColorQuery"));
    // The backend's map still has no default colour.
    assertNull(printer.get("defaultPrintColor"));
  }

  /**
   * Depth-first search for the first shown TextView whose text starts with the given prefix; it
   * returns null when nothing matches, so a longer text that begins with the name also counts.
   */
  static View find(View view, String text) {
    if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text) && view.isShown()) {
      return view;
    }
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = find(group.getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
