package com.velbedex.ecprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.base.ui.transition.ClaimMemberTransAct;
import com.pelmebex.base.vm.UnknownVm;
import com.pelmebex.dialog.LoadingDialog;
import com.pelmebex.network.ApiClient;
import com.pelmebex.web.ui.DefaultWebViewAct;
import com.velbedex.ecprint.activity.LoginAct;

import base.core.web.WebProgressEvent;
import core.print.base.prefs.PreferenceUtil;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** What the screens stand on: the loading dialog, the bus, and injected view models. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  /** Opens the route from the launcher, as a screen of the app would, and starts what it opens. */
  private static Activity open(String route, String key, String value) {
    // Setting show_nav keeps the launcher from opening the first-run guide instead.
    PreferenceUtil.putBoolean("show_nav", true);
    Activity flash = AppDriver.launch();
    ARouter.getInstance().build(route).withString(key, value).navigation(flash);
    // Zero waiting means a single check: the navigation must already have recorded the start.
    Intent next = AppDriver.nextStarted(0);
    assertNotNull(next);
    return AppDriver.start(next);
  }

  @Test
  public void aViewModelsRequestShowsTheScreensLoadingDialog() {
    Intent intent = new Intent(AppDriver.app(), LoginAct.class);
    PreferenceUtil.putBoolean("show_nav", true);
    // The launcher is started first; starting the login screen then pauses and stops it.
    AppDriver.launch();
    Activity login = AppDriver.start(intent);
    ((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
    ((EditText) login.findViewById(R.id.et_code)).setText("123456");
    login.findViewById(R.id.btn_login).performClick();
    // The dialog is read straight after the tap, with no looper run, so it must be shown
    // synchronously by the click.
    Dialog shown = ShadowDialog.getLatestDialog();
    assertTrue(shown instanceof LoadingDialog);
    assertTrue(shown.isShowing());
    // The dialog's decor view is searched because the dialog has its own window apart from the
    // screen's.
    assertTrue(AppDriver.texts(shown.getWindow().getDecorView()).contains(login.getString(R.string.logging_in)));
  }

  @Test
  public void theBusDeliversTheWebPagesProgressToTheScreen() {
    Activity web = open("/web/DefaultWebViewAct", "url", "about:blank");
    assertEquals(DefaultWebViewAct.class, web.getClass());
    ProgressBar bar = web.findViewById(com.pelmebex.web.R.id.web_defaultact_pb);
    EventBus.getDefault().with("default", WebProgressEvent.class).setValue(new WebProgressEvent(2, 40));
    // The event's second value is the progress the bar takes; at 40 the bar stays visible.
    assertEquals(40, bar.getProgress());
    assertEquals(View.VISIBLE, bar.getVisibility());
    EventBus.getDefault().with("default", WebProgressEvent.class).setValue(new WebProgressEvent(2, 100));
    assertEquals(View.GONE, bar.getVisibility());
  }

  @Test
  public void anInjectedViewModelIsBuiltForTheScreenByTheAppsFactory() {
    Activity claim = open("/base/ClaimMemberTransAct", "from", "test");
    assertEquals(ClaimMemberTransAct.class, claim.getClass());
    // Lets the work posted while the screen was created run before the view model and the
    // fragments are read.
    shadowOf(Looper.getMainLooper()).idle();
    // ViewModelProvider on the activity uses its store and default factory, so it returns the
    // instance the screen already holds.
    UnknownVm vm = new ViewModelProvider((FragmentActivity) claim).get(UnknownVm.class);
    assertSame(ApiClient.getApolloClient(), vm.getApolloApi());

    DialogFragment ask = null;
    // The last DialogFragment in the fragment list is taken as the ask dialog.
    for (Fragment f : ((FragmentActivity) claim).getSupportFragmentManager().getFragments()) {
      if (f instanceof DialogFragment) {
        ask = (DialogFragment) f;
      }
    }
    assertNotNull(ask);
    assertTrue(AppDriver.texts(ask.requireView()).contains(claim.getString(com.pelmebex.base.R.string.base_forever_member_claim_tips)));
    TextView later = ask.requireView().findViewById(com.pelmebex.dialog.R.id.dlg_ask_negative);
    later.performClick();
    // Gives the looper 300 ms of app time for the dismissal and the finish that follow the tap.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertTrue(claim.isFinishing());
  }
}
