/*
 * Drives LoginAct under Robolectric against the local back end that the Backend rule runs inside a
 * fresh install. Each test opens the screen, types into its data-bound fields and clicks. Where a
 * reply comes from the back end, the test pumps the main looper until the IO-thread replies land,
 * then checks the started intent, the toast and UserSession. The happy path types the code the
 * back end recorded for the phone; the wrong-code path types one that is sure to differ. Checks
 * the screen makes by itself are asserted without settling.
 */
package com.velbedex.ecprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelmebex.base.user.UserSession;
import com.velbedex.ecprint.activity.LoginAct;

import java.time.Duration;

import org.junit.rules.RuleChain;
import stubs.backend.BackendStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login screen's own checks before it asks the back end. */
@RunWith(RobolectricTestRunner.class)
public class LoginActTest {
  private final AppDriver.Backend backend = new AppDriver.Backend();

  /**
   * freshInstall is the outer rule, so the install is reset before the back end starts and is torn
   * down after it stops.
   */
  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  /** Lets the requests to the stand-in come back (they answer on IO threads). */
  private static void settle() {
    // Each of the 20 rounds gives 50 ms of looper time and 20 ms of real sleep. In all that is
    // about 1 s of simulated time and 400 ms of wall time, so IO threads can answer and their
    // posted callbacks can run.
    for (int i = 0; i < 20; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        // Interruption is rethrown unchecked so callers need not declare it.
        throw new IllegalStateException(e);
      }
    }
  }

  private String codeFor(LoginAct login, String phone) {
    ((PrintApp) AppDriver.app()).initSdks();
    login.mDataBind.etPhone.setText(phone);
    login.mDataBind.btnCode.performClick();
    settle();
    // If no code request reached the back end for this phone, assertNotNull fails here rather than
    // letting the test type a missing code.
    String code = backend.standIn().lastCode(phone);
    assertNotNull(code);
    return code;
  }

  @Test
  public void theTextedCodeLogsInAndOpensTheMainShell() throws Exception {
    LoginAct login = open();
    String code = codeFor(login, "13800138000");
    login.mDataBind.etCode.setText(code);
    login.mDataBind.btnLogin.performClick();
    settle();
    Intent next = AppDriver.nextStarted(1000);
    assertNotNull(next);
    assertEquals(com.pelmebex.login.act.MainAct.class.getName(), next.getComponent().getClassName());
    // The session's user sn must match the sn the back end holds for the phone, which shows the
    // login response was stored.
    assertEquals(backend.standIn().user("13800138000").sn, UserSession.getUserSn());
    assertNotNull(UserSession.getAuthToken());
  }

  @Test
  public void aWrongCodeShowsTheBackEndsTipAndStays() {
    LoginAct login = open();
    String code = codeFor(login, "13800138001");
    // The real code "0000" gets "1111"; any other code gets "0000". Either way the typed code
    // never matches.
    login.mDataBind.etCode.setText(code.equals("0000") ? "1111" : "0000");
    login.mDataBind.btnLogin.performClick();
    settle();
    assertNull(AppDriver.nextStarted(500));
    assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    assertNull(UserSession.getAuthToken());
    // The login screen is still on top.
    assertEquals(login, AppDriver.top());
  }

  private LoginAct open() {
    // The bus outlives a test, as a process would not: a login screen of an earlier test must
    // not hear this one's events.
    com.pelmebex.base.bus.EventBus.getDefault().remove("login_observer");
    return (LoginAct) AppDriver.start(new Intent(AppDriver.app(), LoginAct.class));
  }

  @Test
  public void aShortPhoneNumberGetsNoCodeAndSaysWhy() {
    LoginAct login = open();
    // Seven digits, short of the eleven used elsewhere. The expected toast is the screen's own
    // string resource, so no settle is needed.
    login.mDataBind.etPhone.setText("1380013");
    login.mDataBind.btnCode.performClick();
    AppDriver.nextStarted(0);
    assertEquals(login.getString(R.string.login_phone_invalid), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void loggingInWithoutACodeStaysOnTheLoginScreen() {
    LoginAct login = open();
    login.mDataBind.etPhone.setText("13800138000");
    // No code is typed before the login click.
    login.mDataBind.btnLogin.performClick();
    assertNull(AppDriver.nextStarted(500));
    assertEquals(login.getString(R.string.login_code_invalid), ShadowToast.getTextOfLatestToast());
    assertEquals(login, AppDriver.top());
  }
}
