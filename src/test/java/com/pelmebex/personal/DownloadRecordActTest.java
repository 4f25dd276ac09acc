/*
 * Signs a user in through the personal tab with two downloads on record, then opens the downloads
 * screen from the tab's entry. It checks listing, search by name and deletion against
 * BackendStandIn. Loading is asynchronous, so the adapter's item count is polled after each
 * action.
 */
package com.pelmebex.personal;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmebex.base.user.UserSession;
import com.pelmebex.personal.activity.records.DownloadRecordAct;
import com.pelmebex.personal.fragment.PersonalFrag;
import com.velbedex.ecprint.AppDriver;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The downloads /personal/DownloadRecordAct, opened from the personal tab's downloads entry. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRecordActTest {
  private static final String PHONE = "13800000081";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  /**
   * UserSession.reset drops the session loaded through the tab so it does not reach the next test.
   */
  @After
  public void forgetTheLoadedUser() {
    UserSession.reset();
  }

  @Test
  public void theUsersDownloadsAreListedSearchedAndRemoved() {
    // The callback receives the signed-in user and adds two downloads for the phone.
    PersonalFrag tab = PersonalTab.open(backend.standIn(), PHONE, user -> {
      backend.standIn().addDownload(PHONE, "R1", "三年级数学口算.pdf");
      backend.standIn().addDownload(PHONE, "R2", "语文生字表.pdf");
    });
    tab.mDatabind.viewDownloadRecord.performClick();
    DownloadRecordAct act = (DownloadRecordAct) AppDriver.start(AppDriver.nextStarted(1000));
    waitFor(() -> act.getMAdapter().getItemCount() == 2);
    assertTrue(AppDriver.texts(act).containsAll(List.of("三年级数学口算.pdf", "语文生字表.pdf")));

    // "数学" matches only the first file name.
    act.mDataBind.personalDownloadactEtSearch.setText("数学");
    act.mDataBind.personalDownloadactBtnSearch.performClick();
    waitFor(() -> act.getMAdapter().getItemCount() == 1);
    assertEquals("三年级数学口算.pdf", act.getMAdapter().getData().get(0).getName());

    // Deleting the only search hit leaves the filtered list empty.
    PersonalTab.row(act.mDataBind.personalDownloadactRecycler, 0).findViewById(R.id.btn_delete).performClick();
    waitFor(() -> act.getMAdapter().getItemCount() == 0);
    // An empty search lists all downloads again, and only the one not deleted remains.
    act.mDataBind.personalDownloadactEtSearch.setText("");
    act.mDataBind.personalDownloadactBtnSearch.performClick();
    waitFor(() -> act.getMAdapter().getItemCount() == 1);
    assertFalse(AppDriver.texts(act).contains("三年级数学口算.pdf"));
  }
}
