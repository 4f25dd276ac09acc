package com.pelmebex.tools;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.pelmebex.tools.ui.study_guide.act.StudyGuideHomeAct;
import com.velbedex.ecprint.AppDriver;
import com.velbedex.ecprint.FloorClickTest;
import com.velbedex.ecprint.PrintApp;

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

import stubs.backend.BackendStandIn;

/** A study guide (/tools/StudyGuideHomeAct), opened from a content page: its sections from the back end, and a section's item opening. */
@RunWith(RobolectricTestRunner.class)
public class StudyGuideHomeTest {
  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  private BackendStandIn standIn;

  @Before
  public void setUp() {
    ((PrintApp) AppDriver.app()).initSdks();
    standIn = backend.standIn();
    backend.signIn("13800000082");
  }

  @Test
  public void aGuidesSectionsAreListedAndAnItemOpens() throws Exception {
    Map<String, Object> topic = new LinkedHashMap<>();
    topic.put("id", "I1");
    topic.put("itemId", "TM1");
    topic.put("title", "乘法口诀专题");
    topic.put("resourceType", "topic_menu");
    topic.put("free", true);
    Map<String, Object> section = new LinkedHashMap<>();
    section.put("id", "S1");
    section.put("title", "专题练习");
    section.put("uiStyle", "list");
    section.put("items", List.of(topic));
    // The guide's id SG1 is the itemId that the page entry's route passes, which is how the guide
    // screen finds this guide.
    standIn.study().addStudyGuide("SG1", "暑期数学指南", "30天巩固计算", "9.9", List.of(section));

    Map<String, Object> entry = new LinkedHashMap<>();
    entry.put("itemId", "E1");
    entry.put("title", "暑期指南");
    // The route's parameters are JSON after the "?"; itemId here selects the guide stored above.
    entry.put("route", "/tools/StudyGuideHomeAct?{\"itemId\":\"SG1\"}");
    entry.put("free", true);
    Map<String, Object> floor = new LinkedHashMap<>();
    floor.put("id", "F1");
    floor.put("title", "学习");
    floor.put("uiStyle", "row");
    floor.put("resourceType", "resource");
    floor.put("subType", "activity");
    floor.put("items", List.of(entry));
    standIn.tools().addPage("PG3", "暑假", List.<Map<String, Object>>of(), List.of(floor));
    // The topic-menu screen's route is added at run time and sent to the test's route target, so
    // tapping the item starts an intent the test can inspect.
    LogisticsCenter.addRouteGroupDynamic("tp", routes -> routes.put("/tp/TopicMenuListAct",
        RouteMeta.build(RouteType.ACTIVITY, FloorClickTest.RouteTarget.class, "/tp/TopicMenuListAct", "tp", null, -1,
            Integer.MIN_VALUE)));

    Activity page = PageByIdTest.openPage("PG3");
    waitFor(() -> AppDriver.texts(page).contains("暑期指南"));
    RecyclerView floors = page.findViewById(R.id.recycler_view);
    ((RecyclerView) floors.getChildAt(0).findViewById(R.id.home_item_rv_content)).getChildAt(0).performClick();
    Intent open = AppDriver.nextStarted(2000);
    assertNotNull(open);
    Activity guide = AppDriver.start(open);
    assertEquals(StudyGuideHomeAct.class, guide.getClass());

    // The item's title appears last, once the sections are bound; the guide's title and the
    // section title are then checked without waiting again.
    waitFor(() -> AppDriver.texts(guide).contains("乘法口诀专题"));
    assertTrue(AppDriver.texts(guide).contains("暑期数学指南"));
    assertTrue(AppDriver.texts(guide).contains("专题练习"));

    RecyclerView sections = guide.findViewById(R.id.tools_sghomeact_rv_content);
    ((RecyclerView) sections.getChildAt(0).findViewById(R.id.tool_item_sghome_rv_children)).getChildAt(0).performClick();
    Intent item = AppDriver.nextStarted(2000);
    assertNotNull(item);
    assertEquals(FloorClickTest.RouteTarget.class.getName(), item.getComponent().getClassName());
    // The item's own id TM1 is passed on, not the section's or the guide's.
    assertEquals("TM1", item.getStringExtra("resource_itemid"));
  }
}
