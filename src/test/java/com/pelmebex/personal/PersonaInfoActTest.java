package com.pelmebex.personal;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelmebex.base.dialog.ShowStageDialog;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.personal.activity.account.PersonaInfoAct;
import com.pelmebex.personal.fragment.PersonalFrag;
import com.velbedex.ecprint.AppDriver;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile /personal/PersonaInfoAct, opened from the stage line of the personal tab. */
@RunWith(RobolectricTestRunner.class)
public class PersonaInfoActTest {
  private static final String PHONE = "13800000071";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  /**
   * Kept in a field so the test can read the tab's text after the profile has closed.
   */
  private PersonalFrag tab;

  @After
  public void forgetTheLoadedUser() {
    UserSession.reset();
  }

  /**
   * The nickname field showing the name set at login means the profile has loaded its data; edits
   * made before that could be overwritten.
   */
  private PersonaInfoAct openProfile() {
    tab = PersonalTab.open(backend.standIn(), PHONE, user -> {
      user.name = "小明";
      user.wechatBound = true;
    });
    tab.mDatabind.tvStages.performClick();
    PersonaInfoAct act = (PersonaInfoAct) AppDriver.start(AppDriver.nextStarted(1000));
    waitFor(() -> "小明".equals(act.mDataBind.etNick.getText().toString()));
    return act;
  }

  @Test
  public void theNewNicknameAndStageAreStoredAndTheTabShowsThem() {
    PersonaInfoAct act = openProfile();
    act.mDataBind.etNick.setText("小明同学");
    act.mDataBind.tvStage.performClick();
    // The stage dialog is added as a fragment after the click, so the test waits for it before
    // looking it up.
    waitFor(() -> act.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShowStageDialog));
    ShowStageDialog stages = (ShowStageDialog) act.getSupportFragmentManager().getFragments().stream()
        .filter(f -> f instanceof ShowStageDialog).findFirst().get();
    // Picks the first chip of the primary-school row; the assertion below expects its sn to be
    // "p1".
    stages.mDataBind.familyBinding.baseStagChooseFlexRootPrimary.getChildAt(0).performClick();
    stages.sure(stages.requireView());
    // Runs the dialog's posted callbacks so that the save button's enabled state reflects the new
    // stage.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(act.mDataBind.btnSave.isEnabled());

    act.mDataBind.btnSave.performClick();
    waitFor(act::isFinishing);
    assertEquals("小明同学", backend.standIn().user(PHONE).name);
    assertEquals("p1", backend.standIn().user(PHONE).stage.get("sn"));
    // A new stage sends the main shell to its home tab; the user comes back to the personal tab.
    ((com.pelmebex.login.act.MainAct) AppDriver.top()).mDataBind.bottomNav.setSelectedItemId(com.pelmebex.login.R.id.print_navigation_personal);
    waitFor(() -> AppDriver.texts(tab.requireActivity()).contains("小明同学"));
    // The stage line is built as parent name, " | ", stage name, " | ".
    assertTrue(AppDriver.texts(tab.requireActivity()).contains("小学 | 一年级 | "));
  }
}
