/*
 * Checks how the floors of a page route taps, using the floor adapter on a bare test screen
 * without a back end. showFloors registers the join-member and topic-menu routes to the test's
 * route target and binds the click helper to the adapter. It then sets the floors and lays out the
 * list so rows exist to tap. One test taps a members-only plan's join action and must be sent to
 * join membership with the resource type. The other taps a floor's "more" action and must open its
 * route with the floor's item id.
 */
package com.velbedex.ecprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.pelmebex.base.bean.EmptyItemBean;
import com.pelmebex.base.bean.IItemBean;
import com.pelmebex.base.config.ItemStyle;
import com.pelmebex.base.config.ResourceType;
import com.pelmebex.base.ui.adapter.FloorAdapter;
import com.pelmebex.base.ui.floor.HomeAdapterItemClickHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The floors of a page (home, page by id, print-finish benefits) route a tap by the item's
 * resource type; a resource the session may not open sends the user to join membership.
 */
@RunWith(RobolectricTestRunner.class)
public class FloorClickTest {
  /**
   * Each test gets a fresh Application and router state, because routes are added to the router at
   * run time.
   */
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  /** The screen that would show the floors: a list with the floor adapter and its click helper. */
  public static class FloorHost extends Activity {
    /**
     * Package-private so showFloors can set the adapter and read rows without a layout file.
     */
    RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      list = new RecyclerView(this);
      list.setLayoutManager(new LinearLayoutManager(this));
      setContentView(list);
    }
  }

  /** Where the app's routes of the join-member and topic-menu screens land (no screen in the tree answers them). */
  public static class RouteTarget extends Activity {
  }

  private static FloorHost showFloors(List<IItemBean> floors) throws Exception {
    AppDriver.app();
    // Both route groups are added before any tap, so the router resolves them to RouteTarget and
    // the test can read the started intent.
    LogisticsCenter.addRouteGroupDynamic("base", routes -> routes.put("/base/ShowJoinMemberAct",
        RouteMeta.build(RouteType.ACTIVITY, RouteTarget.class, "/base/ShowJoinMemberAct", "base", null, -1, Integer.MIN_VALUE)));
    LogisticsCenter.addRouteGroupDynamic("tp", routes -> routes.put("/tp/TopicMenuListAct",
        RouteMeta.build(RouteType.ACTIVITY, RouteTarget.class, "/tp/TopicMenuListAct", "tp", null, -1, Integer.MIN_VALUE)));
    FloorHost host = Robolectric.buildActivity(FloorHost.class).setup().get();
    FloorAdapter adapter = new FloorAdapter();
    host.list.setAdapter(adapter);
    // The helper needs its adapter before the binds; it gets handlers for the floor action, the
    // child item and the child's action.
    HomeAdapterItemClickHelper helper = new HomeAdapterItemClickHelper();
    helper.adapter = adapter;
    helper.bindItemActionClick(host);
    helper.bindChildItemClick(host);
    helper.bindChildItemActionClick();
    // Setting the data creates no rows until the list is measured and laid out; the looper idle
    // then runs any posted binding.
    adapter.setData(floors);
    host.list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    host.list.layout(0, 0, 1080, 1920);
    shadowOf(Looper.getMainLooper()).idle();
    return host;
  }

  /**
   * Builds a row-style floor holding the one given child.
   */
  private static EmptyItemBean floorOf(String title, IItemBean child) {
    EmptyItemBean floor = new EmptyItemBean();
    floor.setItemViewType(-7);
    floor.setUiStyle(ItemStyle.ROW);
    floor.setTitle(title);
    List<IItemBean> children = new ArrayList<>();
    children.add(child);
    floor.setChildrenList(children);
    return floor;
  }

  /**
   * Reads row 0 of the page list, then row 0 of its inner content list, and finds the view by id
   * inside it.
   */
  private static View firstChild(FloorHost host, int id) {
    RecyclerView items = host.list.getChildAt(0).findViewById(R.id.home_item_rv_content);
    return items.getChildAt(0).findViewById(id);
  }

  @Test
  public void aNonMemberJoiningAMembersOnlyPlanIsSentToJoinMembership() throws Exception {
    EmptyItemBean plan = new EmptyItemBean();
    plan.setItemId("P7");
    plan.setTitle("三年级口算30天");
    plan.setShowType(ResourceType.STUDY_PLAN);
    // Not free and members-only; no user is signed in here, so the session may not open it.
    plan.setFree(false);
    plan.setVip(true);
    plan.setSuperVip(true);
    List<IItemBean> floors = new ArrayList<>();
    floors.add(floorOf("学习计划", plan));
    FloorHost host = showFloors(floors);

    TextView join = (TextView) firstChild(host, R.id.base_floor_child_action);
    // A plan's child action shows the join label, which is the view the test taps.
    assertEquals(host.getString(R.string.base_floor_plan_join), join.getText().toString());
    join.performClick();

    Intent next = AppDriver.nextStarted(2000);
    assertNotNull(next);
    assertEquals(RouteTarget.class.getName(), next.getComponent().getClassName());
    // The resource type reaches the join-membership screen by its enum name.
    assertEquals("STUDY_PLAN", next.getStringExtra("key_resource_type"));
  }

  @Test
  public void aFloorsMoreOpensItsRouteForTheFloorsItem() throws Exception {
    EmptyItemBean child = new EmptyItemBean();
    child.setTitle("古诗词");
    child.setShowType(ResourceType.TOPIC_MENU);
    EmptyItemBean floor = floorOf("专题", child);
    floor.setHasMore(true);
    floor.setActionText("更多");
    floor.setItemId("F3");
    floor.setShowType(ResourceType.TOPIC_MENU);
    // The route's JSON carries itemId F0 while the floor's own id is F3.
    floor.setRoute("/tp/TopicMenuListAct?{\"type\":\"menu\",\"itemId\":\"F0\"}");
    List<IItemBean> floors = new ArrayList<>();
    floors.add(floor);
    FloorHost host = showFloors(floors);

    host.list.getChildAt(0).findViewById(R.id.home_item_action).performClick();

    Intent next = AppDriver.nextStarted(2000);
    assertNotNull(next);
    assertEquals(RouteTarget.class.getName(), next.getComponent().getClassName());
    // F3, not the route's F0, shows that the extra is taken from the floor's item id rather than
    // from the route's parameters.
    assertEquals("F3", next.getStringExtra("resource_itemid"));
  }
}
