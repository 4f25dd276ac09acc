/*
 * Walks the account-deletion steps that LogoffAct shows in its navigation host: describe, then
 * commit, where a reason and a confirmation phrase are typed. With the correct phrase, the reason
 * and the user's serial reach the back end, the success step follows, and finishing starts MainAct
 * on its "my" tab while LogoffAct closes. With a wrong phrase, an error toast appears and nothing
 * is sent. step() idles the main looper before reading the current step, so each navigation has
 * settled before it is checked.
 */
package com.pelmebex.personal;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.login.act.MainAct;
import com.pelmebex.personal.activity.account.LogoffAct;
import com.pelmebex.personal.fragment.logoff.LogoffApplyDescribeFrag;
import com.pelmebex.personal.fragment.logoff.LogoffCommitFrag;
import com.pelmebex.personal.fragment.logoff.LogoffCommitSuccessFrag;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.ecprint.PrintApp;

import core.print.base.prefs.PreferenceUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendStandIn;

/** Deleting the account, /personal/LogoffAct: describe, commit with the typed phrase, success. */
@RunWith(RobolectricTestRunner.class)
public class LogoffActTest {
  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  /**
   * Kept so that the serial sent with the application can be compared with the signed-in user's.
   */
  private BackendStandIn.User user;

  @Before
  public void signIn() {
    ((PrintApp) AppDriver.app()).initSdks();
    user = backend.signIn("13800000041");
  }

  private static LogoffAct open() {
    PreferenceUtil.putBoolean("show_nav", true);
    Activity flash = AppDriver.launch();
    ARouter.getInstance().build("/personal/LogoffAct").navigation(flash);
    LogoffAct act = (LogoffAct) AppDriver.start(AppDriver.nextStarted(0));
    // Idled so the navigation host has shown its first step before the test reads it.
    shadowOf(Looper.getMainLooper()).idle();
    return act;
  }

  /** The step the screen shows (the navigation host's current fragment). */
  private static Fragment step(LogoffAct act) {
    shadowOf(Looper.getMainLooper()).idle();
    // The step fragments live in the host's child fragment manager, not in the activity's.
    Fragment host = act.getSupportFragmentManager().findFragmentById(R.id.personal_logoff_nav_host);
    return host.getChildFragmentManager().getPrimaryNavigationFragment();
  }

  private static LogoffCommitFrag toCommitStep(LogoffAct act) {
    ((LogoffApplyDescribeFrag) step(act)).mDatabind.personalLogoffBtnNext.performClick();
    return (LogoffCommitFrag) step(act);
  }

  @Test
  public void theApplicationReachesTheBackEndAndFinishingReturnsToTheMainShell() {
    LogoffAct act = open();
    LogoffCommitFrag commit = toCommitStep(act);
    commit.mDatabind.personalLogoffEtReason.setText("不再使用打印机了");
    // The phrase comes from the same string resource the screen checks against, so the test types
    // exactly what it expects.
    commit.mDatabind.personalLogoffEtVerify.setText(act.getString(R.string.personal_logoff_verify_text));
    commit.mDatabind.personalLogoffBtnCommit.performClick();

    // The application reaches the back end asynchronously, so the test polls for it.
    waitFor(() -> !backend.standIn().logoffApplications().isEmpty());
    assertEquals("不再使用打印机了", backend.standIn().logoffApplications().get(0).get("reason"));
    assertEquals(user.sn, backend.standIn().logoffApplications().get(0).get("userSn"));
    // The success step appears only after the back end has answered, so it is polled as well.
    waitFor(() -> step(act) instanceof LogoffCommitSuccessFrag);

    ((LogoffCommitSuccessFrag) step(act)).mDatabind.personalLogoffBtnFinish.performClick();
    Intent next = AppDriver.nextStarted(1000);
    assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
    // MainAct must be opened on its "my" tab.
    assertEquals("my", next.getStringExtra("KEY_ACT_TYPE"));
    assertTrue(act.isFinishing());
  }

  @Test
  public void aWrongConfirmationPhraseSendsNothing() {
    LogoffAct act = open();
    LogoffCommitFrag commit = toCommitStep(act);
    // "注销" is not the required phrase.
    commit.mDatabind.personalLogoffEtVerify.setText("注销");
    commit.mDatabind.personalLogoffBtnCommit.performClick();
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(act.getString(R.string.personal_logoff_verify_error), ShadowToast.getTextOfLatestToast());
    // The screen stays on the commit step.
    assertTrue(step(act) instanceof LogoffCommitFrag);
    assertFalse(backend.standIn().operations().contains("LogoffApplyMutation"));
  }
}
