package com.velbedex.ecprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.login.act.NavAct;
import com.velbedex.ecprint.activity.LoginAct;

import core.print.base.prefs.PreferenceUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The three ways out of the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class FlashActTest {
  /** Stands for the main shell, to see the route request that the splash sends. */
  public static class MainShell extends Activity {
  }

  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  /** The stand-in route goes with the test, so that later tests see the program's routes only. */
  @After
  public void dropMainShellRoute() throws Exception {
    java.lang.reflect.Field routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
    routes.setAccessible(true);
    ((java.util.Map<?, ?>) routes.get(null)).remove("/lg/MainAct");
  }

  @Test
  public void firstRunOpensTheGuideWhichIsRememberedAsSeen() {
    Activity flash = AppDriver.launch();
    assertEquals(FlashAct.class, flash.getClass());
    Intent guide = AppDriver.nextStarted(0);
    assertNotNull(guide);
    assertEquals(NavAct.class.getName(), guide.getComponent().getClassName());
    AppDriver.start(guide);
    assertTrue(PreferenceUtil.getBooleanFalse("show_nav"));
  }

  @Test
  public void loggedOutStartShowsTheLoginScreenAfterTheSplash() {
    PreferenceUtil.putBoolean("show_nav", true);
    AppDriver.launch();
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
    UserSession.setUserSn("U1");
    UserSession.setAuthToken("T1");
    LogisticsCenter.addRouteGroupDynamic("lg", routes -> routes.put("/lg/MainAct",
        RouteMeta.build(RouteType.ACTIVITY, MainShell.class, "/lg/MainAct", "lg", null, -1, Integer.MIN_VALUE)));
    Activity flash = AppDriver.launch();
    Intent next = AppDriver.nextStarted(5000);
    assertNotNull(next);
    assertEquals(MainShell.class.getName(), next.getComponent().getClassName());
    assertTrue(flash.isFinishing());
  }
}
