package com.pelmebex.personal;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.pay.act.PayableTransAct;
import com.pelmebex.personal.activity.payOrder.OrdersActivity;
import com.pelmebex.personal.fragment.PersonalFrag;
import com.velbedex.ecprint.AppDriver;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Membership and payment: the billing stand-in answers "not a member" and "not paid". */
@RunWith(RobolectricTestRunner.class)
public class PayableTransActTest {
  private static final String PHONE = "13800000101";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  /**
   * freshInstall is the outer rule, so the backend starts inside a fresh install and is torn down
   * before the install is.
   */
  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  /** Where the member centre's route lands: no screen of the tree answers it. */
  public static class MemberCentre extends Activity {
  }

  @After
  public void forgetTheLoadedUser() {
    // Clears the user loaded by the login so that it does not carry into the next test.
    UserSession.reset();
  }

  @Test
  public void aNonMemberIsSentToTheMemberCentreAndPayingIsNotGranted() throws Exception {
    // Adds the route at run time, so navigating to /pay/MemberCenterAct builds an intent for
    // MemberCentre instead of failing to resolve.
    LogisticsCenter.addRouteGroupDynamic("pay", routes -> routes.put("/pay/MemberCenterAct",
        RouteMeta.build(RouteType.ACTIVITY, MemberCentre.class, "/pay/MemberCenterAct", "pay", null, -1, Integer.MIN_VALUE)));
    PersonalFrag tab = PersonalTab.open(backend.standIn(), PHONE, user -> { });
    // The 30.0 price set here is the "¥30.0" that the order row must show at the end.
    backend.standIn().addBundle("vip-month", 30.0);
    // The banner gets its click listener only once the tab has bound the loaded user, so tapping
    // earlier would do nothing.
    waitFor(() -> tab.mDatabind.ivTopBanner.hasOnClickListeners());
    assertFalse(UserSession.isMember());
    tab.mDatabind.ivTopBanner.performClick();
    Intent centre = AppDriver.nextStarted(1000);
    assertEquals(MemberCentre.class.getName(), centre.getComponent().getClassName());

    // The member centre offers a month of membership: create the payment order, then pay it.
    ARouter.getInstance().build("/pay/PayableTransAct")
        .withByte("KEY_OPERATION_TYPE", (byte) 3)
        .withString("key_order_sn", "vip-month")
        .withString("KEY_PAYABLE_TYPE", "combined_commodity")
        .withString("KEY_PAY_METHOD", "wechat")
        .navigation(tab.requireActivity(), 100);
    // Robolectric only queues started intents, so AppDriver.start is what actually creates the
    // payment activity.
    PayableTransAct pay = (PayableTransAct) AppDriver.start(AppDriver.nextStarted(1000));
    waitFor(pay::isFinishing);

    assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
    assertTrue(backend.standIn().operations().contains("PayOrderMutation"));
    assertFalse(backend.standIn().user(PHONE).member);
    // The unpaid order is listed at the bundle's price.
    tab.mDatabind.viewOrders.performClick();
    OrdersActivity orders = (OrdersActivity) AppDriver.start(AppDriver.nextStarted(1000));
    // Exactly one row is expected: the order created above.
    waitFor(() -> orders.mAdapter.getItemCount() == 1);
    assertTrue(AppDriver.texts(PersonalTab.row(orders.mDataBind.personalOrdersActRecycler, 0)).contains("¥30.0"));
  }
}
