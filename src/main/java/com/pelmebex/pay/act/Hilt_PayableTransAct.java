/*
 * Abstract base for a transparent activity that builds its dependency component on first request
 * and supplies its view model factory. The constructor registers a PayableTransContextListener to
 * run once a context is available.
 */
package com.pelmebex.pay.act;

import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseTransparentActivity;

import app.feature.pay.act.PayableTransContextListener;
import app.feature.support.CollectionUtils;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_PayableTransAct
    extends BaseTransparentActivity implements GeneratedComponentManager<Object> {
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_PayableTransAct() {
    addOnContextAvailableListener(new PayableTransContextListener(this));
  }

  @Override
  public final Object generatedComponent() {
    // Double-checked locking on the volatile field, so only the first callers synchronize and
    // exactly one manager is created per instance.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass default factory is handed to CollectionUtils, and the wrapped factory is
    // returned.
    return CollectionUtils.activityViewModelFactory(
        this, 
        
        super.getDefaultViewModelProviderFactory());
  }
}
