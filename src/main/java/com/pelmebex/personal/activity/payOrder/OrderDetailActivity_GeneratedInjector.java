package com.pelmebex.personal.activity.payOrder;

/** Hilt's injector of OrderDetailActivity, implemented by the activity component. */
public interface OrderDetailActivity_GeneratedInjector {
  void injectOrderDetailActivity(OrderDetailActivity orderDetailActivity);
}
