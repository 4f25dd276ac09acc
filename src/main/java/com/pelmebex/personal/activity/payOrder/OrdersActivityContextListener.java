/*
 * On the first context callback, asks the held activity's generated component, as
 * OrdersActivity_GeneratedInjector, to inject the OrdersActivity.
 */
package com.pelmebex.personal.activity.payOrder;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/** Injects OrdersActivity once its context is available, as Hilt's generated base does. */
public final class OrdersActivityContextListener implements OnContextAvailableListener {
  private final Hilt_OrdersActivity<?> activity;

  public OrdersActivityContextListener(Hilt_OrdersActivity<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    if (!activity.injected) {
      // The flag is raised before injection, so repeated callbacks inject at most once.
      activity.injected = true;
      ((OrdersActivity_GeneratedInjector) activity.generatedComponent())
          .injectOrdersActivity((OrdersActivity) activity);
    }
  }
}
