package com.velbedex.ecprint;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;

import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.dialog.ShowStageDialog;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.login.act.MainAct;
import com.pelmebex.login.vm.MainVm;
import com.velbedex.ecprint.activity.LoginAct;

import core.print.base.prefs.PreferenceUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main shell that the login opens, with the user's printers. */
@RunWith(RobolectricTestRunner.class)
public class MainActTest {
  private static final String PHONE = "13800000009";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  /** The session's printers live in memory, as a process's would: later tests start without them. */
  @After
  public void forgetTheLoadedUser() {
    UserSession.reset();
  }

  /** Logs in through the login screen as a user would; the login opens the main shell. */
  private android.app.Activity loginToMain() {
    UserSession.setCurrentPrinter(null);
    PreferenceUtil.putBoolean("show_nav", true);
    AppDriver.launch();
    LoginAct login = (LoginAct) AppDriver.start(AppDriver.nextStarted(3000));
    login.mDataBind.etPhone.setText(PHONE);
    login.mDataBind.btnCode.performClick();
    waitFor(() -> backend.standIn().lastCode(PHONE) != null);
    backend.standIn().login(PHONE);
    backend.standIn().bindPrinter(PHONE, "P-100", "客厅打印机", "OnlinePrinter");
    backend.standIn().bindPrinter(PHONE, "P-200", "书房盒子", "OnlinePrinter").put("type", "iot");
    login.mDataBind.etCode.setText(backend.standIn().lastCode(PHONE));
    login.mDataBind.btnLogin.performClick();
    waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null);
    Intent next = AppDriver.nextStarted(0);
    assertNotNull(next);
    return AppDriver.start(next);
  }

  @Test
  public void loggingInOpensTheMainShellWithTheUsersPrinters() {
    backend.standIn().addFrontPageConfig(backend.standIn().baseUrl() + "upload/banner", "#336699", null, null);
    android.app.Activity main = loginToMain();
    assertEquals(MainAct.class, main.getClass());

    waitFor(() -> UserSession.currentPrinter != null);
    assertEquals("P-100", UserSession.currentPrinter.getSn());
    assertTrue(AppDriver.texts(main).contains(main.getString(R.string.base_mainact_hometab)));
    // The drawer lists the user's printers.
    waitFor(() -> backend.standIn().operations().contains("DeviceListQuery"));
    ((MainAct) main).getMenu().openDrawer(Gravity.START, false);
    waitFor(() -> AppDriver.texts(main).stream().anyMatch(t -> t.startsWith("客厅打印机")));
    // each with the state the back end gives, whatever its kind
    assertEquals(2, AppDriver.texts(main).stream().filter("在线"::equals).count());
    // the splash banner the back end offers is kept and shown at the next start
    waitFor(() -> PreferenceUtil.getString("flash#config") != null);
    android.app.Activity flash = AppDriver.launch();
    assertEquals(0xFF336699, ((ColorDrawable) flash.findViewById(R.id.background).getBackground()).getColor());
  }

  /** A user with no stage is asked for one once a load: a load stays in flight until its user reaches the main thread. */
  @Test
  public void aUserWithNoStageIsAskedForItOncePerLoad() throws InterruptedException {
    MainAct main = (MainAct) loginToMain();
    waitFor(() -> stageDialogs(main).count() == 1);
    stageDialogs(main).forEach(androidx.fragment.app.DialogFragment::dismiss);
    shadowOf(android.os.Looper.getMainLooper()).idle();
    long loads = userLoads();

    // the shell reloads a user that is gone (MainAct.onResume) while another load is mapped off the main thread
    MainVm vm = new androidx.lifecycle.ViewModelProvider(main).get(MainVm.class);
    UserSession.setUser(null);
    vm.loadCurrUser(null);
    for (int i = 0; i < 500 && UserSession.getUser() == null; i++) {
      Thread.sleep(10);
    }
    vm.loadCurrUser(null);
    waitFor(() -> stageDialogs(main).count() == 1);
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    assertEquals(loads + 1, userLoads());
    assertEquals(1, stageDialogs(main).count());
  }

  private static java.util.stream.Stream<ShowStageDialog> stageDialogs(MainAct main) {
    return main.getSupportFragmentManager().getFragments().stream()
        .filter(ShowStageDialog.class::isInstance).map(ShowStageDialog.class::cast);
  }

  private long userLoads() {
    return backend.standIn().operations().stream().filter(o -> o.equals("UserQuery") || o.equals("UserDeviceQuery")).count();
  }

  /** The logout event on the main channel ends the session and returns to the login screen. */
  @Test
  public void logoutReturnsToTheLoginScreen() {
    android.app.Activity main = loginToMain();
    waitFor(() -> UserSession.getUser() != null);
    PrintEventBean logout = new PrintEventBean();
    logout.setEventTag(106);
    EventBus.getDefault().with("main_observer", PrintEventBean.class).setValue(logout);

    Intent next = AppDriver.nextStarted(1000);
    assertNotNull(next);
    assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
    assertTrue(main.isFinishing());
    assertTrue(UserSession.getAuthToken() == null || UserSession.getAuthToken().isEmpty());
  }
}
