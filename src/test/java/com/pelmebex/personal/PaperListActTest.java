/*
 * Covers the test-paper list. A two-page paper folder is added to the back end and opened from the
 * list into PaperInfoAct. There it is renamed through the title bar's name dialog, and once the
 * info screen's result is handed back, the list must show the new name. A second test gives the
 * filter tabs their own data again and checks that there are still two tabs and the filter window
 * stays closed. The session is reset after each test.
 */
package com.pelmebex.personal;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.base.view.FilterTabLayout;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.personal.activity.paper.PaperListAct;
import com.pelmebex.photo.take_paper.PaperInfoAct;
import com.velbedex.ecprint.AppDriver;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendStandIn;

/** The user's test papers: one is renamed on its page and kept, and the list shows it so. */
@RunWith(RobolectricTestRunner.class)
public class PaperListActTest {
  private static final String PHONE = "13800000012";
  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  @After
  public void forgetTheUser() {
    UserSession.reset();
  }

  /**
   * Encodes a small one-colour page as JPEG bytes; the two pages of the paper get different
   * colours.
   */
  private static byte[] page(int color) {
    Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
    new Canvas(bitmap).drawColor(color);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    return out.toByteArray();
  }

  @Test
  public void aPaperRenamedOnItsPageIsKeptAndListedUnderTheNewName() {
    BackendStandIn standIn = backend.standIn();
    backend.signIn(PHONE);
    // Adds one folder named 期中试卷 with subject "math" and two pages; the list shows it as 数学 一年级
    // with 2 pages.
    standIn.photos().addPaperFolder(PHONE, "期中试卷", "math", "p1", List.of(page(Color.WHITE), page(Color.LTGRAY)));

    Activity flash = AppDriver.launch();
    ARouter.getInstance().build("/personal/PaperListAct").navigation(flash);
    PaperListAct list = (PaperListAct) AppDriver.start(AppDriver.nextStarted(0));
    waitFor(() -> AppDriver.texts(list).contains("期中试卷"));
    assertTrue(AppDriver.texts(list).contains("数学 一年级 · 2页"));

    RecyclerView rows = list.findViewById(R.id.personal_plact_rv);
    // Clicking the first row starts PaperInfoAct for a result.
    rows.findViewHolderForAdapterPosition(0).itemView.performClick();
    Intent infoIntent = shadowOf(list).getNextStartedActivityForResult().intent;
    PaperInfoAct info = (PaperInfoAct) AppDriver.start(infoIntent);
    // "1/2" means the first of the two pages is shown.
    waitFor(() -> AppDriver.texts(info).contains("1/2"));

    // the title bar's edit opens the name dialog over the paper's subject and stage
    info.findViewById(com.pelmebex.base.R.id.base_title_tv_right).performClick();
    // The dialog is added as a fragment by tag, so the test waits until it exists.
    waitFor(() -> info.getSupportFragmentManager().findFragmentByTag("InputTestPaperNameDialog") != null);
    DialogFragment dialog = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("InputTestPaperNameDialog");
    // The dialog's texts and fields are looked up in its window's decor view.
    View content = dialog.requireDialog().getWindow().getDecorView();
    assertTrue(AppDriver.texts(content).contains("数学 一年级"));
    ((EditText) content.findViewById(com.pelmebex.photo.R.id.ph_input_paper_name)).setText("期末数学卷");
    content.findViewById(com.pelmebex.photo.R.id.ph_input_paper_confirm).performClick();
    // The new name must first be saved in the back end, then shown on the info screen.
    waitFor(() -> "期末数学卷".equals(standIn.photos().paperFolders(PHONE).get(0).get("name")));
    waitFor(() -> AppDriver.texts(info).contains("期末数学卷"));
    // Renaming keeps the paper's subject.
    assertEquals("math", standIn.photos().paperFolders(PHONE).get(0).get("subjectSn"));

    // back on the list, which reloads and shows the new name
    info.onBackPressed();
    // Going back sets RESULT_OK.
    assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
    // Robolectric does not hand the result to the list by itself, so the test passes it on, and
    // the list reloads.
    shadowOf(list).receiveResult(infoIntent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
    AppDriver.top();
    waitFor(() -> AppDriver.texts(list).contains("期末数学卷"));
  }

  @Test
  public void theFilterTabsGivenAgainReplaceTheOldOnes() {
    backend.signIn(PHONE);
    Activity flash = AppDriver.launch();
    ARouter.getInstance().build("/personal/PaperListAct").navigation(flash);
    PaperListAct list = (PaperListAct) AppDriver.start(AppDriver.nextStarted(0));
    FilterTabLayout tabs = list.findViewById(R.id.personal_plact_tl_filter);
    // Two tabs once the filter data has loaded.
    waitFor(() -> tabs.getTabCount() == 2);

    // the subject and grade tabs, given again as after a new answer
    tabs.setData(tabs.getData());
    // Giving the same data again replaces the tabs instead of adding to them, so the count stays
    // at two.
    assertEquals(2, tabs.getTabCount());
    // Setting the tabs again must not open the filter window.
    assertFalse(list.filterWindow.isShowing());
  }
}
