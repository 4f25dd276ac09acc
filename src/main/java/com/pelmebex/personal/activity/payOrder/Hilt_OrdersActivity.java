/*
 * Gives a data-binding activity a Hilt activity component that is created on first use and shared
 * by every later caller. A context-available listener is registered in the constructor. ViewModel
 * factories are built by CollectionUtils from this activity and the factory the superclass would
 * return.
 */
package com.pelmebex.personal.activity.payOrder;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseActWithCutOut;

import app.feature.support.CollectionUtils;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_OrdersActivity<T extends ViewDataBinding> extends BaseActWithCutOut<T>
    implements GeneratedComponentManager<Object> {
  public volatile ActivityComponentManager componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public Hilt_OrdersActivity() {
    super();
    addOnContextAvailableListener(new OrdersActivityContextListener(this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return CollectionUtils.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // The second null check matters: two threads can both pass the outer check, and without it
        // each would build its own manager.
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }
}
