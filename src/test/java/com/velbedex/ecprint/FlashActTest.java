package com.velbedex.ecprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.pelmebex.base.user.UserSession;
import com.pelmebex.login.act.MainAct;
import com.pelmebex.login.act.NavAct;
import com.velbedex.ecprint.activity.LoginAct;

import core.print.base.prefs.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The three ways out of the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class FlashActTest {
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  @Test
  public void firstRunOpensTheGuideWhichIsRememberedAsSeen() {
    Activity flash = AppDriver.launch();
    assertEquals(FlashAct.class, flash.getClass());
    // A single check: on first run the guide's start is already recorded when the launcher is set
    // up.
    Intent guide = AppDriver.nextStarted(0);
    assertNotNull(guide);
    assertEquals(NavAct.class.getName(), guide.getComponent().getClassName());
    AppDriver.start(guide);
    // Starting the guide screen is what stores show_nav, so the next launch skips it.
    assertTrue(PreferenceUtil.getBooleanFalse("show_nav"));
  }

  @Test
  public void loggedOutStartShowsTheLoginScreenAfterTheSplash() {
    PreferenceUtil.putBoolean("show_nav", true);
    AppDriver.launch();
    // Nothing starts within the first 16 checks, 1.6 s of looper time. The next call checks up to
    // 11 more times, so the login start must come between about 1.6 s and 2.7 s.
    assertEquals(null, AppDriver.nextStarted(1500));
    Intent next = AppDriver.nextStarted(1000);
    assertNotNull(next);
    Activity login = AppDriver.start(next);
    assertEquals(LoginAct.class, login.getClass());
    assertTrue(AppDriver.texts(login).contains(login.getString(R.string.login_btn)));
  }

  @Test
  public void loggedInStartAsksForTheMainShell() throws Exception {
    PreferenceUtil.putBoolean("show_nav", true);
    // A stored user sn and token make the splash treat the start as logged in.
    UserSession.setUserSn("U1");
    UserSession.setAuthToken("T1");
    Activity flash = AppDriver.launch();
    Intent next = AppDriver.nextStarted(5000);
    assertNotNull(next);
    assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
    // The splash finishes itself when it hands over to the main shell, so it will not be left on
    // the back stack.
    assertTrue(flash.isFinishing());
    Activity main = AppDriver.start(next);
    assertEquals(MainAct.class, main.getClass());
    assertTrue(AppDriver.texts(main).contains(main.getString(R.string.base_mainact_hometab)));
  }
}
