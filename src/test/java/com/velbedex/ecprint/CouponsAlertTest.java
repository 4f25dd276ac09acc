package com.velbedex.ecprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.base.ui.transition.ShowCouponsDialogAct;

import core.print.base.prefs.PreferenceUtil;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendStandIn;

/** The main screen's coupon alert: the coupons the back end offers, or nothing at all. */
@RunWith(RobolectricTestRunner.class)
public class CouponsAlertTest {
  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  private BackendStandIn standIn;

  @Before
  public void setUp() {
    ((PrintApp) AppDriver.app()).initSdks();
    standIn = backend.standIn();
    backend.signIn("13800000021");
  }

  private static Activity openAlert() {
    // Setting show_nav keeps the launcher from opening the first-run guide, so the routed screen
    // is the next one started.
    PreferenceUtil.putBoolean("show_nav", true);
    Activity flash = AppDriver.launch();
    ARouter.getInstance().build("/base/ShowCouponsDialogAct").navigation(flash);
    Intent next = AppDriver.nextStarted(0);
    assertNotNull(next);
    return AppDriver.start(next);
  }

  /** Lets the request's thread run, then the main looper (the answer arrives off the main thread). */
  private static void waitForTheBackEnd() {
    try {
      Thread.sleep(100);
    } catch (InterruptedException e) {
      throw new IllegalStateException(e);
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }

  /**
   * Only a dialog fragment whose view exists counts, so a fragment that was added but never shown
   * gives null.
   */
  private static DialogFragment shownDialog(Activity activity) {
    for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
      if (f instanceof DialogFragment && f.getView() != null) {
        return (DialogFragment) f;
      }
    }
    return null;
  }

  @Test
  public void theCouponsOnOfferAreShownWithTheirAmountTitleAndValidity() {
    // The amount 20.0 is expected on screen as "20", and the date is expected after the "有效期至"
    // prefix.
    standIn.addCoupon("2026-12-31", "会员立减券", 20.0);
    Activity alert = openAlert();
    assertEquals(ShowCouponsDialogAct.class, alert.getClass());
    DialogFragment dialog = null;
    // Polls for up to 50 rounds, about 5 s of real time and 5 s of looper time.
    for (int i = 0; i < 50 && dialog == null; i++) {
      waitForTheBackEnd();
      dialog = shownDialog(alert);
    }
    assertNotNull(dialog);
    shadowOf(Looper.getMainLooper()).idle();
    View root = dialog.requireView();
    // Measures and lays out the dialog at 1080×1920 so its lists bind their rows before the texts
    // are collected.
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 1920);
    List<String> texts = AppDriver.texts(root);
    assertTrue(texts.toString(), texts.contains("20"));
    assertTrue(texts.toString(), texts.contains("会员立减券"));
    assertTrue(texts.toString(), texts.contains("有效期至2026-12-31"));
    assertTrue(standIn.operations().contains("CouponsAlertQuery"));
  }

  @Test
  public void withNoCouponOnOfferTheAlertClosesWithoutShowingAnything() {
    Activity alert = openAlert();
    for (int i = 0; i < 50 && !alert.isFinishing(); i++) {
      waitForTheBackEnd();
    }
    assertTrue(alert.isFinishing());
    // The dialog is checked only after the screen has finished, so none was shown at any point.
    assertEquals(null, shownDialog(alert));
  }
}
