package com.pelmebex.personal.activity.payOrder;

/** Hilt's injector of OrdersActivity, implemented by the activity component. */
public interface OrdersActivity_GeneratedInjector {
  void injectOrdersActivity(OrdersActivity ordersActivity);
}
