/*
 * Abstract base for a data-bound activity that builds its dependency component on first demand and
 * picks its view model factory. At construction it registers an IppPrintSuccessContextListener to
 * run once a context is available.
 */
package com.pelmebex.ipp.act;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseActWithCutOut;

import app.feature.ipp.act.IppPrintSuccessContextListener;
import app.feature.support.CollectionUtils;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_IppPrintSuccessAct<T extends ViewDataBinding>
    extends BaseActWithCutOut<T>
    implements GeneratedComponentManager<Object> {
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_IppPrintSuccessAct() {
    addOnContextAvailableListener(new IppPrintSuccessContextListener(this));
  }

  @Override
  public final Object generatedComponent() {
    // Double-checked locking on the volatile field: the outer check skips the lock after the first
    // call, and the inner check stops racing threads from each creating a manager.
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
    // Hands the superclass default factory to CollectionUtils to wrap, rather than returning it
    // unchanged.
    return CollectionUtils.activityViewModelFactory(
        this, 
        
        super.getDefaultViewModelProviderFactory());
  }
}
