/*
 * Opens the feedback screen through ARouter for a signed-in user, once per test through open().
 * One test sends a complete form and checks that its type, text and contact phone reach the back
 * end and that the screen then closes. The other commits the form step by step and checks that
 * each missing or too-short field stops it with its own toast before anything is sent.
 */
package com.pelmebex.personal;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.ecprint.PrintApp;
import com.velbedex.personal.R;
import com.velbedex.personal.activity.FeedBackAct;

import core.print.base.prefs.PreferenceUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The feedback screen /personal/FeedBackAct (the personal tab's 意见反馈). */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActTest {
  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  /**
   * Runs after both rules, so the back end is up for the sign-in.
   */
  @Before
  public void signIn() {
    ((PrintApp) AppDriver.app()).initSdks();
    backend.signIn("13800000031");
  }

  /**
   * Launches the app, routes to FeedBackAct from the launched activity, and starts the intent that
   * routing produced.
   */
  private static FeedBackAct open() {
    PreferenceUtil.putBoolean("show_nav", true);
    Activity flash = AppDriver.launch();
    ARouter.getInstance().build("/personal/FeedBackAct").navigation(flash);
    return (FeedBackAct) AppDriver.start(AppDriver.nextStarted(0));
  }

  @Test
  public void sentFeedbackReachesTheBackEndWithItsTypeTextAndPhone() {
    FeedBackAct act = open();
    // The fourth option in the type row is the one the back end receives as "slow".
    act.binding.typeLayout.getChildAt(3).performClick();
    act.binding.contentInput.setText("打印一页要等好几分钟才出来");
    act.binding.phoneInput.setText("13800000032");
    act.binding.commitButton.performClick();

    // Sending is asynchronous, so the test waits for the back end to record it.
    waitFor(() -> !backend.standIn().feedbacks().isEmpty());
    JsonObject sent = backend.standIn().feedbacks().get(0);
    assertEquals("slow", sent.get("asType").getAsString());
    assertEquals("打印一页要等好几分钟才出来", sent.get("content").getAsString());
    // The phone typed into the form is sent as the contact, not the signed-in user's phone.
    assertEquals("13800000032", sent.get("csMobile").getAsString());
    // The screen closes itself once the feedback has been sent.
    waitFor(act::isFinishing);
  }

  @Test
  public void anIncompleteFormSendsNothing() {
    FeedBackAct act = open();
    // The checks run in a fixed order: type, content, content length, phone. Each commit stops at
    // the first failing check, so the toasts are asserted in that order.
    act.binding.commitButton.performClick();
    assertEquals(act.getString(R.string.personal_feedbackact_select_type), ShadowToast.getTextOfLatestToast());

    act.binding.typeLayout.getChildAt(0).performClick();
    act.binding.commitButton.performClick();
    assertEquals(act.getString(R.string.personal_feedbackact_input_content), ShadowToast.getTextOfLatestToast());

    // Three characters are too short; the longer sentence below passes this check.
    act.binding.contentInput.setText("太慢了");
    act.binding.commitButton.performClick();
    assertEquals(act.getString(R.string.personal_feedbackact_content_tooshort), ShadowToast.getTextOfLatestToast());

    act.binding.contentInput.setText("打印一页要等好几分钟才出来");
    act.binding.commitButton.performClick();
    assertEquals(act.getString(R.string.personal_feedbackact_save_phone), ShadowToast.getTextOfLatestToast());

    // Runs any pending main-thread work before checking that no FeedbackMutation reached the back
    // end.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(backend.standIn().operations().contains("FeedbackMutation"));
  }
}
