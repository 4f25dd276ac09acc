package com.pelmebex.personal;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.pelmebex.base.user.UserSession;
import com.pelmebex.login.act.MainAct;
import com.pelmebex.personal.fragment.PersonalFrag;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.ecprint.activity.LoginAct;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendStandIn;

/** The personal tab of the main shell. */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragTest {
  private static final String PHONE = "13800000021";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  @After
  public void forgetTheLoadedUser() {
    UserSession.reset();
  }

  /** Logs in as the app does and opens the main shell that the login starts. */
  private MainAct openMainAfterLogin() {
    // Set before the launch, in the same way PersonalTab.open sets it.
    core.print.base.prefs.PreferenceUtil.putBoolean("show_nav", true);
    AppDriver.launch();
    LoginAct login = (LoginAct) AppDriver.start(AppDriver.nextStarted(3000));
    login.mDataBind.etPhone.setText(PHONE);
    login.mDataBind.btnCode.performClick();
    waitFor(() -> backend.standIn().lastCode(PHONE) != null);
    // Edits made to this user before the app logs in are what the app loads, which is why the
    // name, WeChat flag, membership and stage are set here.
    BackendStandIn.User user = backend.standIn().login(PHONE);
    user.name = "小明";
    user.wechatBound = true;
    backend.standIn().setMember(PHONE, true, "2027-08-01");
    // A user who picked a stage: the main shell then opens no stage picker.
    user.stage = java.util.Map.of("sn", "j1", "name", "初一", "rootKey", "junior",
        "parent", java.util.Map.of("name", "初中"), "resourceStageId", "r-j1");
    login.mDataBind.etCode.setText(backend.standIn().lastCode(PHONE));
    login.mDataBind.btnLogin.performClick();
    // The login queues the main shell's intent, so nextStarted(0) can take it without waiting.
    waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null);
    MainAct main = (MainAct) AppDriver.start(AppDriver.nextStarted(0));
    // The session user is filled in asynchronously after the main shell starts.
    waitFor(() -> UserSession.getUser() != null);
    return main;
  }

  @Test
  public void thePersonalTabShowsTheUsersName() {
    MainAct main = openMainAfterLogin();

    main.mDataBind.bottomNav.setSelectedItemId(com.pelmebex.login.R.id.print_navigation_personal);
    // Runs the fragment transaction the tab switch posts, so findFragmentByTag can find the tab.
    shadowOf(Looper.getMainLooper()).idle();

    Fragment tab = main.getSupportFragmentManager().findFragmentByTag("personal");
    assertEquals(PersonalFrag.class, tab.getClass());
    waitFor(() -> backend.standIn().operations().contains("MallConfigQuery"));
    waitFor(() -> AppDriver.texts(main).contains("小明"));
    // The expected line joins the parent stage "初中" and the stage "初一" set at login.
    assertTrue(AppDriver.texts(main).contains("初中 | 初一 | "));
    assertTrue(AppDriver.texts(main).contains(main.getString(R.string.personal_historyact_title)));
    // A member's tip tells when the membership ends.
    ((PersonalFrag) tab).mDatabind.viewVip.performClick();
    // The tip shows the membership end date given to setMember, followed by "到期".
    assertEquals("2027-08-01到期", ((PersonalFrag) tab).mDatabind.getVipTipEndTime());
  }
}
