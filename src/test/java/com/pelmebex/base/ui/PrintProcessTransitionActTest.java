/*
 * Routes to the hand-over screen with transition type -1. The screen must start the image picker
 * with request 103 straight away, and then pass the picker's result back to its caller, finishing
 * with RESULT_OK and the same extras.
 */
package com.pelmebex.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.base.ui.transition.PrintProcessTransitionAct;
import com.pelmebex.imagepicker.ui.ImageGridActivity;
import com.velbedex.ecprint.AppDriver;

import core.print.base.prefs.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The hand-over screen that the web pages' print requests open. */
@RunWith(RobolectricTestRunner.class)
public class PrintProcessTransitionActTest {
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  @Test
  public void pickingAnImageHandsThePickersAnswerBackToTheCaller() {
    PreferenceUtil.putBoolean("show_nav", true);
    Activity flash = AppDriver.launch();
    ARouter.getInstance().build("/base/PrintProcessTransitionAct")
        .withInt("key_transition_type", -1).navigation(flash);
    Intent next = AppDriver.nextStarted(0);
    assertNotNull(next);
    Activity transition = AppDriver.start(next);
    assertEquals(PrintProcessTransitionAct.class, transition.getClass());

    // The next started request is read with no waiting or looper run, so the picker must be
    // started during the screen's start.
    ShadowActivity.IntentForResult picker = shadowOf(transition).getNextStartedActivityForResult();
    assertEquals(ImageGridActivity.class.getName(), picker.intent.getComponent().getClassName());
    assertEquals(103, picker.requestCode);

    // "picked" is a key of the test's own; getting it back unchanged shows the picker's data is
    // passed through.
    Intent picked = new Intent().putExtra("picked", "/sdcard/DCIM/a.jpg");
    shadowOf(transition).receiveResult(picker.intent, Activity.RESULT_OK, picked);
    // Finishing and the result are checked right after receiveResult, so both must happen inside
    // the result callback.
    assertTrue(transition.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(transition).getResultCode());
    assertEquals("/sdcard/DCIM/a.jpg", shadowOf(transition).getResultIntent().getStringExtra("picked"));
  }
}
