package com.pelmebex.personal;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelmebex.base.user.UserSession;
import com.pelmebex.personal.fragment.PersonalFrag;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.ecprint.activity.LoginAct;
import com.velbedex.personal.activity.SetPersonAct;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings /personal/SetPersonAct, opened from the personal tab's settings entry. */
@RunWith(RobolectricTestRunner.class)
public class SetPersonActTest {
  private static final String PHONE = "13800000061";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  @After
  public void forgetTheLoadedUser() {
    UserSession.reset();
  }

  @Test
  public void bindingWeChatThenLoggingOutReturnsToTheLogin() {
    PersonalFrag tab = PersonalTab.open(backend.standIn(), PHONE, user -> user.name = "小红");
    // Position 0 of the my-services grid is the settings entry.
    SetPersonAct set = (SetPersonAct) PersonalTab.openEntry(tab.mDatabind.includeMyServices.recyclerView, 0);
    assertTrue(AppDriver.texts(set).contains(PHONE));
    // The user was not bound to WeChat at login, so the row shows the to-bind label.
    assertTrue(AppDriver.texts(set).contains(set.getString(R.string.personal_setpersonact_to_bind)));

    // The WeChat row asks WeChat to authorise; WeChat answers with the broadcast the login screen uses.
    set.findViewById(R.id.layout_wechat).performClick();
    // The app's WeChat request gets no answer in tests, so the test sends the broadcast itself, on
    // the local manager of this screen's context, with an authorisation code.
    Intent answer = new Intent("wechat").putExtra("wechat_code", "wx-auth-code");
    LocalBroadcastManager.getInstance(set).sendBroadcast(answer);
    waitFor(() -> backend.standIn().user(PHONE).wechatBound);
    // The screen reloads the user after binding, so its name appears only once that reload has
    // finished.
    waitFor(() -> AppDriver.texts(set).contains("小红"));
    assertTrue(UserSession.getUSER_BIND_WECHAT());

    set.findViewById(R.id.btn_logout).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Takes the first fragment, expecting the logout confirmation to be the only one added.
    DialogFragment ask = (DialogFragment) set.getSupportFragmentManager().getFragments().get(0);
    ask.requireView().findViewById(R.id.gfd_ask_positive).performClick();
    Intent next = AppDriver.nextStarted(2000);
    assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
    assertNull(UserSession.getUser());
  }
}
