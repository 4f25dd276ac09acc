package com.pelmebex.personal;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.user.UserSession;
import com.pelmebex.login.act.MainAct;
import com.pelmebex.personal.fragment.PersonalFrag;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.ecprint.activity.LoginAct;

import java.util.function.Consumer;

import stubs.backend.BackendStandIn;

/** Drives the app to its personal tab as a user does: log in, then the tab of the main shell. */
final class PersonalTab {
  private PersonalTab() {
  }

  /**
   * Logs in with the phone's code (the user, made at the first code, is handed to setUp before
   * the login completes) and opens the personal tab of the main shell.
   */
  static PersonalFrag open(BackendStandIn standIn, String phone, Consumer<BackendStandIn.User> setUp) {
    core.print.base.prefs.PreferenceUtil.putBoolean("show_nav", true);
    AppDriver.launch();
    LoginAct login = (LoginAct) AppDriver.start(AppDriver.nextStarted(3000));
    login.mDataBind.etPhone.setText(phone);
    login.mDataBind.btnCode.performClick();
    waitFor(() -> standIn.lastCode(phone) != null);
    BackendStandIn.User user = standIn.login(phone);
    // A user who picked a stage: the main shell then opens no stage picker.
    user.stage = java.util.Map.of("sn", "j1", "name", "初一", "rootKey", "junior",
        "parent", java.util.Map.of("name", "初中"), "resourceStageId", "r-j1");
    setUp.accept(user);
    login.mDataBind.etCode.setText(standIn.lastCode(phone));
    login.mDataBind.btnLogin.performClick();
    waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null);
    MainAct main = (MainAct) AppDriver.start(AppDriver.nextStarted(0));
    waitFor(() -> UserSession.getUser() != null);
    main.mDataBind.bottomNav.setSelectedItemId(com.pelmebex.login.R.id.print_navigation_personal);
    shadowOf(Looper.getMainLooper()).idle();
    return (PersonalFrag) main.getSupportFragmentManager().findFragmentByTag("personal");
  }

  /** Touches the entry of one of the tab's grids and starts the screen it opens. */
  static Activity openEntry(RecyclerView grid, int position) {
    shadowOf(Looper.getMainLooper()).idle();
    grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    return AppDriver.start(AppDriver.nextStarted(1000));
  }

  /** The view of the list's row at the position, scrolled to, once the list shows it. */
  static View row(RecyclerView list, int position) {
    list.scrollToPosition(position);
    waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  /** Answers the ask dialog that the screen shows: yes or no. */
  static void answer(FragmentActivity act, boolean yes) {
    shadowOf(Looper.getMainLooper()).idle();
    DialogFragment ask = null;
    for (androidx.fragment.app.Fragment f : act.getSupportFragmentManager().getFragments()) {
      if (f instanceof com.pelmebex.dialog.CommonAskDialog && f.isAdded()) {
        ask = (DialogFragment) f;
      }
    }
    ask.requireView().findViewById(yes ? R.id.dlg_ask_positive : R.id.dlg_ask_negative).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }
}
