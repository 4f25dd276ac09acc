package com.pelmebex.tools;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.tools.ui.errorbook.ErrorBookHomeAct;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.ecprint.PrintApp;

import core.print.base.prefs.PreferenceUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendStandIn;

/** The error book's home: the user's subjects with their mistakes, and the error papers made. */
@RunWith(RobolectricTestRunner.class)
public class ErrorBookHomeTest {
  static final String PHONE = "13800000071";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  private BackendStandIn standIn;

  @Before
  public void setUp() {
    ((PrintApp) AppDriver.app()).initSdks();
    standIn = backend.standIn();
    backend.signIn(PHONE);
  }

  /** Opens the route from the launcher, as the app's screens do. */
  static Activity open(String route) {
    // The flag is written before launching, so the launch reads it.
    PreferenceUtil.putBoolean("show_nav", true);
    Activity flash = AppDriver.launch();
    // Robolectric records started activities instead of running them, so the intent is taken next
    // and started by hand.
    ARouter.getInstance().build(route).navigation(flash);
    Intent next = AppDriver.nextStarted(0);
    assertNotNull(next);
    return AppDriver.start(next);
  }

  @Test
  public void theHomeShowsTheSubjectsWithTheirMistakesAndTheLatestPapers() {
    standIn.tools().addMistakes(PHONE, "math", 5);
    standIn.tools().addMistakes(PHONE, "english", 7);
    // One paper titled "math error paper", with a single image url and an empty second list.
    standIn.tools().addErrorPaper(PHONE, "2", "数学错题卷", List.of("https://img/p1.jpg"), List.of());

    Activity home = open("/tools/ErrorBookHomeAct");
    assertEquals(ErrorBookHomeAct.class, home.getClass());
    // The test waits for the paper's title before reading all the texts once.
    waitFor(() -> AppDriver.texts(home).contains("数学错题卷"));
    List<String> texts = AppDriver.texts(home);
    // Each assertion prints every text on the screen when it fails.
    assertTrue(texts.toString(), texts.contains("错题本"));
    assertTrue(texts.toString(), texts.contains("数学"));
    // The 5 math and 7 English mistakes appear as question counts.
    assertTrue(texts.toString(), texts.contains("5题"));
    assertTrue(texts.toString(), texts.contains("7题"));
    // 12 mistakes in all: the recommendation question is asked, once
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void aLoadThatFailsIsToldToTheUser() throws Exception {
    standIn.shutdown();
    Activity home = open("/tools/ErrorBookHomeAct");
    waitFor(() -> ShadowToast.getLatestToast() != null);
    // The test checks only that some message was shown, not its wording.
    assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    assertTrue(AppDriver.texts(home).toString(), !AppDriver.texts(home).contains("数学"));
  }
}
