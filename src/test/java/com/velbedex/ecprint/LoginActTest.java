package com.velbedex.ecprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.velbedex.ecprint.activity.LoginAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login screen's own checks before it asks the back end. */
@RunWith(RobolectricTestRunner.class)
public class LoginActTest {
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  private LoginAct open() {
    return (LoginAct) AppDriver.start(new Intent(AppDriver.app(), LoginAct.class));
  }

  @Test
  public void aShortPhoneNumberGetsNoCodeAndSaysWhy() {
    LoginAct login = open();
    login.mDataBind.etPhone.setText("1380013");
    login.mDataBind.btnCode.performClick();
    AppDriver.nextStarted(0);
    assertEquals(login.getString(R.string.login_phone_invalid), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void loggingInWithoutACodeStaysOnTheLoginScreen() {
    LoginAct login = open();
    login.mDataBind.etPhone.setText("13800138000");
    login.mDataBind.btnLogin.performClick();
    assertNull(AppDriver.nextStarted(500));
    assertEquals(login.getString(R.string.login_code_invalid), ShadowToast.getTextOfLatestToast());
    assertEquals(login, AppDriver.top());
  }
}
