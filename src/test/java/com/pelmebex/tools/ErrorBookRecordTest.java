package com.pelmebex.tools;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.google.android.material.tabs.TabLayout;
import com.pelmebex.tools.ui.errorbook.record.ErrorBookRecordAct;
import com.pelmebex.tools.ui.errorbook.record.ErrorRecordPrintAct;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.ecprint.FloorClickTest;
import com.velbedex.ecprint.PrintApp;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendStandIn;

/** The error papers the user made (/tools/ErrorBookRecordAct, from the error book's home): by subject, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class ErrorBookRecordTest {
  /**
   * The account that both the seeding calls and signIn use, so the seeded papers belong to the
   * signed-in user.
   */
  static final String PHONE = "13800000073";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  /**
   * freshInstall is the outer rule and wraps the backend rule, so the backend runs inside a
   * freshly reset install.
   */
  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  private BackendStandIn standIn;

  @Before
  public void setUp() {
    ((PrintApp) AppDriver.app()).initSdks();
    standIn = backend.standIn();
    backend.signIn(PHONE);
  }

  @Test
  public void thePapersOfASubjectAreListedAndOneIsDeleted() {
    standIn.tools().addMistakes(PHONE, "math", 2);
    // The subject id "2" matches the third tab selected below (all, 语文, 数学), and "3" puts the
    // second paper on a different tab.
    standIn.tools().addErrorPaper(PHONE, "2", "数学错题卷", List.of("https://img/m1.jpg"), List.of());
    standIn.tools().addErrorPaper(PHONE, "3", "英语错题卷", List.of("https://img/e1.jpg"), List.of());
    Activity home = ErrorBookHomeTest.open("/tools/ErrorBookHomeAct");
    // Waits until the home screen has loaded the papers before pressing the record button.
    waitFor(() -> AppDriver.texts(home).contains("英语错题卷"));

    home.findViewById(R.id.tool_ebhact_record).performClick();
    Intent next = AppDriver.nextStarted(2000);
    // Fails the test if the record button started no screen.
    assertNotNull(next);
    Activity records = AppDriver.start(next);
    assertEquals(ErrorBookRecordAct.class, records.getClass());
    waitFor(() -> AppDriver.texts(records).contains("数学错题卷")
        && AppDriver.texts(records).contains("英语错题卷"));

    // the tabs: all, then the error book's subjects (语文, 数学, ...)
    TabLayout tabs = records.findViewById(R.id.tp_actebr_subject);
    // Tab index 2 is 数学 in the order given above, so only the paper with subject "2" should stay
    // listed.
    tabs.getTabAt(2).select();
    waitFor(() -> !AppDriver.texts(records).contains("英语错题卷"));
    assertTrue(AppDriver.texts(records).contains("数学错题卷"));

    RecyclerView list = records.findViewById(R.id.tp_actebr_recycler);
    list.getChildAt(0).findViewById(R.id.tool_record_delete).performClick();
    // Runs the main looper's pending work so the delete confirmation dialog exists before it is
    // looked up.
    shadowOf(Looper.getMainLooper()).idle();
    ShadowDialog.getLatestDialog().findViewById(R.id.base_askbottom_positive).performClick();
    // After the only math paper is deleted, the filtered list shows its empty-state text.
    waitFor(() -> AppDriver.texts(records).contains("暂无内容"));
    List<java.util.Map<String, Object>> kept = standIn.tools().errorPapers(PHONE);
    assertEquals(1, kept.size());
    assertEquals("英语错题卷", kept.get(0).get("title"));
    assertFalse(AppDriver.texts(records).contains("数学错题卷"));
  }

  @Test
  public void aPaperShowsItsPagesAndGoesToPrintWithItsAnswers() throws Exception {
    // Registers /app/ResourcePrintAct to FloorClickTest.RouteTarget, so the print navigation
    // produces an intent this test can read.
    LogisticsCenter.addRouteGroupDynamic("app", routes -> routes.put("/app/ResourcePrintAct",
        RouteMeta.build(RouteType.ACTIVITY, FloorClickTest.RouteTarget.class, "/app/ResourcePrintAct", "app", null, -1,
            Integer.MIN_VALUE)));
    // Two page pictures and one answer picture, which gives the page count of 3 checked below.
    standIn.tools().addErrorPaper(PHONE, "2", "数学错题卷", List.of("https://img/m1.jpg", "https://img/m2.jpg"),
        List.of("https://img/a1.jpg"));
    // Opens the record screen by its route directly instead of going through the home screen.
    Activity records = ErrorBookHomeTest.open("/tools/ErrorBookRecordAct");
    waitFor(() -> AppDriver.texts(records).contains("数学错题卷"));

    RecyclerView list = records.findViewById(R.id.tp_actebr_recycler);
    list.getChildAt(0).performClick();
    Intent next = AppDriver.nextStarted(2000);
    assertNotNull(next);
    Activity preview = AppDriver.start(next);
    assertEquals(ErrorRecordPrintAct.class, preview.getClass());
    assertTrue(AppDriver.texts(preview).contains("数学错题卷"));

    // The check box is pressed before print, and the request below is expected to carry
    // only_answer as true.
    preview.findViewById(R.id.tp_erpact_check).performClick();
    preview.findViewById(R.id.tp_erpact_print).performClick();
    Intent print = AppDriver.nextStarted(2000);
    assertNotNull(print);
    String paperPdf = (String) standIn.tools().errorPapers(PHONE).get(0).get("paperPdf");
    assertEquals(List.of(paperPdf), print.getStringArrayListExtra("print_url_list"));
    assertEquals(3, print.getIntExtra("page_count", 0));
    assertTrue(print.getBooleanExtra("only_answer", false));
    // The print serial is "EP" followed by the stored paper's id.
    assertEquals("EP" + standIn.tools().errorPapers(PHONE).get(0).get("id"), print.getStringExtra("key_print_sn"));
  }
}
