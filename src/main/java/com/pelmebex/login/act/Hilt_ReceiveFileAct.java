/*
 * Abstract base for a data-bound BaseActivity that creates its dependency component on first
 * demand and picks its view model factory. At construction it registers a
 * ReceiveFileContextListener to run when a context becomes available.
 */
package com.pelmebex.login.act;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseActivity;

import app.feature.login.act.ReceiveFileContextListener;
import app.feature.support.CollectionUtils;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_ReceiveFileAct<T extends ViewDataBinding>
    extends BaseActivity<T> implements GeneratedComponentManager<Object> {
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_ReceiveFileAct() {
    addOnContextAvailableListener(new ReceiveFileContextListener(this));
  }

  @Override
  public final Object generatedComponent() {
    // After the first call the lock is skipped. The recheck inside the synchronized block keeps
    // concurrent first callers from building two ActivityComponentManagers.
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
    // Wraps the superclass default factory with CollectionUtils instead of returning it directly.
    return CollectionUtils.activityViewModelFactory(
        this, 
        
        super.getDefaultViewModelProviderFactory());
  }
}
