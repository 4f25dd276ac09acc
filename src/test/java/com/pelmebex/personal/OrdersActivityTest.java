/*
 * Opens the orders list from the personal tab twice. Before any payment, it has no rows and shows
 * the empty state. After a payment is recorded in the back end, it lists one order, and that
 * order's detail screen shows the product, the finished state and the amounts. The test goes back
 * to the tab between the two openings.
 */
package com.pelmebex.personal;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmebex.base.user.UserSession;
import com.pelmebex.beauty.container.ContainerLayout;
import com.pelmebex.personal.activity.payOrder.OrderDetailActivity;
import com.pelmebex.personal.activity.payOrder.OrdersActivity;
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

/** The orders /personal/OrdersAct and one order /personal/OrderDetailAct, from the personal tab. */
@RunWith(RobolectricTestRunner.class)
public class OrdersActivityTest {
  private static final String PHONE = "13800000091";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  @After
  public void forgetTheLoadedUser() {
    UserSession.reset();
  }

  /**
   * Opens the list from the tab's entry and waits until the latest back-end operation is
   * OrdersQuery and the view model holds a list. An empty result still counts, so the empty state
   * can be asserted.
   */
  private OrdersActivity openOrders(PersonalFrag tab) {
    tab.mDatabind.viewOrders.performClick();
    OrdersActivity act = (OrdersActivity) AppDriver.start(AppDriver.nextStarted(1000));
    waitFor(() -> !backend.standIn().operations().isEmpty()
        && backend.standIn().operations().get(backend.standIn().operations().size() - 1).equals("OrdersQuery")
        && act.getMOrdrsVm().getMOrderList() != null);
    return act;
  }

  @Test
  public void noOrderUntilAPaymentThenThePaidOrderOpens() {
    PersonalFrag tab = PersonalTab.open(backend.standIn(), PHONE, user -> { });
    OrdersActivity none = openOrders(tab);
    assertEquals(0, none.mAdapter.getItemCount());
    assertEquals(ContainerLayout.State.EMPTY, none.mDataBind.personalOrdersActEmpty.getState());
    // Back to the personal tab so its orders entry can be clicked again.
    AppDriver.back();

    // Records a paid order for the phone; its product name and amount appear on the detail screen
    // below.
    backend.standIn().recordPayment(PHONE, "学习会员月卡", 30.0, 31);
    OrdersActivity act = openOrders(tab);
    // Waits for the row itself, because the OrdersQuery check in openOrders can already hold from
    // the first opening.
    waitFor(() -> act.mAdapter.getItemCount() == 1);
    PersonalTab.row(act.mDataBind.personalOrdersActRecycler, 0).performClick();
    OrderDetailActivity detail = (OrderDetailActivity) AppDriver.start(AppDriver.nextStarted(1000));
    waitFor(() -> AppDriver.texts(detail).contains("学习会员月卡"));
    // The detail screen must show the finished-state text, "¥30.0" and "-¥0.0".
    assertTrue(AppDriver.texts(detail).containsAll(List.of(detail.getString(R.string.personal_ordersdetailact_state_finished), "¥30.0", "-¥0.0")));
  }
}
