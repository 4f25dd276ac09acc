package com.pelmebex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.pelmebex.banner.adapter.PaperBannerAdapter;
import com.pelmebex.base.bean.Paper;
import com.pelmebex.tools.adapter.errorbook.sort.ErrorSortAdapter;
import com.pelmebex.tools.ui.errorbook.sort.ErrorBookSortAct;
import com.pelmebex.tools.ui.errorbook.summary.ErrorSummaryAct;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.ecprint.FloorClickTest;
import com.velbedex.ecprint.PrintApp;
import com.youth.banner.Banner;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendStandIn;

/**
 * The summary sheet (/tools/ErrorSummaryAct, from the list's print selection): the mistakes picked,
 * put in order (/tools/ErrorBookSortAct), drawn as pages and kept as an error paper to print.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ErrorSummaryTest {
  /**
   * The account used for the seeded mistakes and for sign-in, so the list shows exactly the
   * mistakes added in each test.
   */
  static final String PHONE = "13800000078";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  /**
   * The install is reset by the outer rule, and the backend rule runs inside it.
   */
  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  private BackendStandIn standIn;

  @Before
  public void setUp() throws Exception {
    ((PrintApp) AppDriver.app()).initSdks();
    standIn = backend.standIn();
    backend.signIn(PHONE);
    AppDriver.answerHostsWith(standIn, List.of("static.example", "static2.example", "cdn.example", "cdn-east.example"));
    // The route target is only registered so that navigation through this path resolves during the
    // test.
    LogisticsCenter.addRouteGroupDynamic("ph", routes -> routes.put("/ph/PhotoPrintTransAct",
        RouteMeta.build(RouteType.ACTIVITY, FloorClickTest.RouteTarget.class, "/ph/PhotoPrintTransAct", "ph", null, -1,
            Integer.MIN_VALUE)));
    // Print requests become an intent to FloorClickTest.RouteTarget, which startedTarget can read
    // back.
    LogisticsCenter.addRouteGroupDynamic("app", routes -> routes.put("/app/ResourcePrintAct",
        RouteMeta.build(RouteType.ACTIVITY, FloorClickTest.RouteTarget.class, "/app/ResourcePrintAct", "app", null, -1,
            Integer.MIN_VALUE)));
  }

  /** The summary's first page as drawn. */
  static Bitmap firstPage(Activity summary) {
    Banner<?, ?> banner = summary.findViewById(R.id.answer_area);
    // getRealData(0) is the first real page. The cast assumes the banner uses PaperBannerAdapter
    // and fails otherwise.
    Paper page = ((PaperBannerAdapter) banner.getAdapter()).getRealData(0);
    // The await further down checks this result for null, so a page that cannot be loaded yet is
    // simply retried.
    return lib.shared.utils.image.BitmapLoader.getDefault().load(page.getNameUrl());
  }

  /** The first row of the page that shows the colour, or -1. */
  static int rowOf(Bitmap page, int color) {
    // Only every fourth row and column is sampled, one pixel in sixteen, so a coloured band
    // thinner than 4 px can be missed.
    for (int y = 0; y < page.getHeight(); y += 4) {
      for (int x = 0; x < page.getWidth(); x += 4) {
        int pixel = page.getPixel(x, y);
        // Each channel must lie within 39 of the target. For pure red (255,0,0), (220,30,10)
        // matches, but (200,0,0) does not, because 255−200=55.
        if (Math.abs(Color.red(pixel) - Color.red(color)) < 40 && Math.abs(Color.green(pixel) - Color.green(color)) < 40
            && Math.abs(Color.blue(pixel) - Color.blue(color)) < 40) {
          // Rows are scanned from the top, so a smaller result means the colour sits higher on the
          // page.
          return y;
        }
      }
    }
    // Returned when no sampled pixel matches. Callers check that a colour's row is >= 0 before
    // comparing rows.
    return -1;
  }

  @Test
  public void pickedMistakesAreOrderedDrawnAndKeptAsAPaperToPrint() throws Exception {
    Map<String, Object> blue = standIn.tools().addMistake(PHONE, "math", "", "no");
    // Red's question is replaced with an image of a red picture, so its place on the drawn page
    // can be found by colour.
    Map<String, Object> red = standIn.tools().addMistake(PHONE, "math", "", "all");
    @SuppressWarnings("unchecked")
    Map<String, Object> redQuestion = (Map<String, Object>) red.get("questionInfo");
    redQuestion.put("question", "<div><img src='" + standIn.tools().addPicture("red.png", java.awt.Color.RED) + "' /></div>");

    // pick both (the newest, red, first) for the summary
    Activity list = ErrorBookListTest.openList("数学");
    // Both seeded mistakes must be listed before rows are picked by position.
    ErrorBookListTest.await(() -> ErrorBookListTest.shown(list) == 2);
    ErrorBookListTest.click(list.getWindow().getDecorView(), "选择打印");
    RecyclerView rows = list.findViewById(R.id.tool_eblact_recycler);
    // Row 0 is the newest mistake, red, so the picking order is red then blue.
    rows.getChildAt(0).performClick();
    rows.getChildAt(1).performClick();
    ErrorBookListTest.click(list.getWindow().getDecorView(), "确定");
    Activity summary = ErrorBookListTest.startNext(ErrorSummaryAct.class);
    Banner<?, ?> banner = summary.findViewById(R.id.answer_area);
    // Waits until the summary has drawn at least one page, because firstPage reads page 0.
    ErrorBookListTest.await(() -> banner.getAdapter() != null && banner.getAdapter().getItemCount() > 0);
    Bitmap page = firstPage(summary);
    // In the picking order red comes first, so the first red row must lie above the first blue
    // row.
    assertTrue(rowOf(page, Color.RED) >= 0 && rowOf(page, Color.RED) < rowOf(page, Color.BLUE));

    // the blue one first
    ErrorBookListTest.click(summary.getWindow().getDecorView(), "排序");
    // The sort screen is started for a result, and its request intent is kept so the result can be
    // delivered against it later.
    Intent sortRequest = shadowOf(summary).getNextStartedActivityForResult().intent;
    Activity sort = AppDriver.start(sortRequest);
    assertEquals(ErrorBookSortAct.class, sort.getClass());
    RecyclerView sorted = sort.findViewById(R.id.tool_error_sort_act_rv);
    ((ErrorSortAdapter) sorted.getAdapter()).move(1, 0);
    ErrorBookListTest.click(sort.getWindow().getDecorView(), "确定");
    // Confirming the dialog makes the sort screen finish with its result.
    ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ask_positive).performClick();
    assertTrue(sort.isFinishing());
    assertEquals(summary, AppDriver.top());
    // Hands the sort screen's result intent to the summary, matched to the same request, with
    // RESULT_OK.
    shadowOf(summary).receiveResult(sortRequest, Activity.RESULT_OK, shadowOf(sort).getResultIntent());
    // The summary redraws its pages after the result, so the test polls until blue is drawn above
    // red.
    ErrorBookListTest.await(() -> {
      Bitmap redrawn = firstPage(summary);
      return redrawn != null && rowOf(redrawn, Color.BLUE) >= 0 && rowOf(redrawn, Color.BLUE) < rowOf(redrawn, Color.RED);
    });

    // to print: the pages uploaded, the paper kept with both mistakes, the print screen opened with it
    summary.findViewById(R.id.print_t_v).performClick();
    ErrorBookInputTest.answerUploadFor(standIn, summary);
    Intent print = ErrorBookInputTest.startedTarget();
    List<Map<String, Object>> papers = standIn.tools().errorPapers(PHONE);
    assertEquals(1, papers.size());
    // The kept paper lists the mistakes in the reordered sequence, blue then red.
    assertEquals(List.of(blue.get("sn"), red.get("sn")), papers.get(0).get("errorBookSns"));
    // The print request uses the kept paper's sn as its only address.
    assertEquals(List.of(papers.get(0).get("sn")), print.getStringArrayListExtra("print_url_list"));
    // Read from the map that addMistake returned: the blue mistake now counts one print order.
    assertEquals("1", blue.get("printerOrdersCount"));
  }

  /**
   * Prints in the picking order first, then reorders and prints again. A new paper is expected
   * rather than the first one being reused.
   */
  @Test
  public void aSummaryReorderedAfterPrintingIsKeptAnewWhenPrintedAgain() throws Exception {
    Map<String, Object> blue = standIn.tools().addMistake(PHONE, "math", "", "no");
    Map<String, Object> red = standIn.tools().addMistake(PHONE, "math", "", "all");
    @SuppressWarnings("unchecked")
    Map<String, Object> redQuestion = (Map<String, Object>) red.get("questionInfo");
    redQuestion.put("question", "<div><img src='" + standIn.tools().addPicture("red.png", java.awt.Color.RED) + "' /></div>");
    Activity list = ErrorBookListTest.openList("数学");
    ErrorBookListTest.await(() -> ErrorBookListTest.shown(list) == 2);
    ErrorBookListTest.click(list.getWindow().getDecorView(), "选择打印");
    RecyclerView rows = list.findViewById(R.id.tool_eblact_recycler);
    rows.getChildAt(0).performClick();
    rows.getChildAt(1).performClick();
    ErrorBookListTest.click(list.getWindow().getDecorView(), "确定");
    Activity summary = ErrorBookListTest.startNext(ErrorSummaryAct.class);
    Banner<?, ?> banner = summary.findViewById(R.id.answer_area);
    ErrorBookListTest.await(() -> banner.getAdapter() != null && banner.getAdapter().getItemCount() > 0);
    summary.findViewById(R.id.print_t_v).performClick();
    ErrorBookInputTest.answerUploadFor(standIn, summary);
    // The first print is completed in red-then-blue order before the reorder.
    ErrorBookInputTest.startedTarget();

    // the blue one first, then printed again: a new paper in the new order
    ErrorBookListTest.click(summary.getWindow().getDecorView(), "排序");
    Intent sortRequest = shadowOf(summary).getNextStartedActivityForResult().intent;
    Activity sort = AppDriver.start(sortRequest);
    ((ErrorSortAdapter) ((RecyclerView) sort.findViewById(R.id.tool_error_sort_act_rv)).getAdapter()).move(1, 0);
    ErrorBookListTest.click(sort.getWindow().getDecorView(), "确定");
    ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ask_positive).performClick();
    assertEquals(summary, AppDriver.top());
    shadowOf(summary).receiveResult(sortRequest, Activity.RESULT_OK, shadowOf(sort).getResultIntent());
    ErrorBookListTest.await(() -> {
      Bitmap redrawn = firstPage(summary);
      return redrawn != null && rowOf(redrawn, Color.BLUE) >= 0 && rowOf(redrawn, Color.BLUE) < rowOf(redrawn, Color.RED);
    });
    // Advances the main looper by 1.5 s, so main-thread work posted with a delay up to that length
    // runs before the second print press.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
    summary.findViewById(R.id.print_t_v).performClick();
    ErrorBookInputTest.answerUploadFor(standIn, summary);
    Intent print = ErrorBookInputTest.startedTarget();
    List<Map<String, Object>> papers = standIn.tools().errorPapers(PHONE);
    // Two papers: the one from the first print and the one from the reordered print.
    assertEquals(2, papers.size());
    assertEquals(List.of(blue.get("sn"), red.get("sn")), papers.get(0).get("errorBookSns"));
    // The second print request points at that newest paper, not the first one.
    assertEquals(List.of(papers.get(0).get("sn")), print.getStringArrayListExtra("print_url_list"));
  }
}
