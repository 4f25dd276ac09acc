/*
 * Injects OrderDetailActivity's members through its generated component, cast to the injector
 * interface, on the first context callback.
 */
package com.pelmebex.personal.activity.payOrder;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/** Injects OrderDetailActivity once its context is available, as Hilt's generated base does. */
public final class OrderDetailActivityContextListener implements OnContextAvailableListener {
  private final Hilt_OrderDetailActivity<?> activity;

  public OrderDetailActivityContextListener(Hilt_OrderDetailActivity<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    if (!activity.injected) {
      // Setting the flag before injecting makes any later callback skip the block; the activity
      // must really be an OrderDetailActivity, or the cast throws.
      activity.injected = true;
      ((OrderDetailActivity_GeneratedInjector) activity.generatedComponent())
          .injectOrderDetailActivity((OrderDetailActivity) activity);
    }
  }
}
