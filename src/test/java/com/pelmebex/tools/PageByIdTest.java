package com.pelmebex.tools;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.tools.ui.errorbook.ErrorBookHomeAct;
import com.pelmebex.tools.ui.pagebyid.PageByIdAct;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.ecprint.PrintApp;

import core.print.base.prefs.PreferenceUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendStandIn;

/** A page of the content system opened by its id (/tools/PageByIdAct): its floors, and where they lead. */
@RunWith(RobolectricTestRunner.class)
public class PageByIdTest {
  /**
   * Serves the page data, and is also a rule whose run lies inside the fresh install.
   */
  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  private BackendStandIn standIn;

  @Before
  public void setUp() {
    ((PrintApp) AppDriver.app()).initSdks();
    standIn = backend.standIn();
    backend.signIn("13800000072");
  }

  /**
   * Takes the next started intent at once, with no wait, because ARouter queues it during
   * navigation. The assertNotNull fails the test if the route did not resolve.
   */
  static Activity openPage(String id) {
    // Set before the app is launched, and the launched screen is then used as the navigation
    // context.
    PreferenceUtil.putBoolean("show_nav", true);
    Activity flash = AppDriver.launch();
    ARouter.getInstance().build("/tools/PageByIdAct").withString("resource_itemid", id).navigation(flash);
    Intent next = AppDriver.nextStarted(0);
    assertNotNull(next);
    return AppDriver.start(next);
  }

  @Test
  public void aPagesFloorItemOpensTheToolItRoutesTo() {
    Map<String, Object> item = new LinkedHashMap<>();
    item.put("itemId", "T1");
    item.put("title", "错题本");
    // The item's route decides where a click leads, and this test checks that route through the
    // started intent's class.
    item.put("route", "/tools/ErrorBookHomeAct");
    item.put("free", true);
    Map<String, Object> floor = new LinkedHashMap<>();
    floor.put("id", "F1");
    floor.put("title", "学习工具");
    floor.put("uiStyle", "row");
    floor.put("resourceType", "resource");
    floor.put("subType", "activity");
    floor.put("items", List.of(item));
    // Seeds page PG1 with a title, an empty first list and one floor holding the single item.
    standIn.tools().addPage("PG1", "寒假专区", List.<Map<String, Object>>of(), List.of(floor));

    Activity page = openPage("PG1");
    assertEquals(PageByIdAct.class, page.getClass());
    waitFor(() -> AppDriver.texts(page).contains("错题本"));
    // The page title and the floor title both appear, along with the item.
    assertTrue(AppDriver.texts(page).contains("寒假专区"));
    assertTrue(AppDriver.texts(page).contains("学习工具"));

    RecyclerView floors = page.findViewById(R.id.recycler_view);
    // The first floor's own RecyclerView holds its items, and its first child is the item seeded
    // above.
    RecyclerView items = floors.getChildAt(0).findViewById(R.id.home_item_rv_content);
    items.getChildAt(0).performClick();
    Intent next = AppDriver.nextStarted(2000);
    assertNotNull(next);
    // Only the started intent's target class is checked, and the error book screen is not started.
    assertEquals(ErrorBookHomeAct.class.getName(), next.getComponent().getClassName());
  }

  @Test
  public void anUnknownPageIsToldToTheUser() {
    Activity page = openPage("NOPE");
    // The toast comes after the lookup answers, so the test polls for it.
    waitFor(() -> ShadowToast.getLatestToast() != null);
    assertEquals("页面不存在", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aPageWithoutIdClosesAtOnce() {
    Activity page = openPage("");
    // With an empty id the screen is already finishing straight after it starts, with no wait on
    // the back end.
    assertTrue(page.isFinishing());
  }
}
