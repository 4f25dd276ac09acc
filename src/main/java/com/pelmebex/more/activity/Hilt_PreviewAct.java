/*
 * Hilt wiring for PreviewAct. The constructor registers a context-available listener that injects
 * the activity from its lazily built component. The view-model factory is chosen by
 * CollectionUtils, which is given the superclass's default.
 */
package com.pelmebex.more.activity;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import app.feature.support.CollectionUtils;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import lib.app.more.base.BasePreviewActivity;

public abstract class Hilt_PreviewAct<T extends ViewDataBinding> extends BasePreviewActivity<T> implements GeneratedComponentManager<Object> {
  public volatile ActivityComponentManager componentManager;
  public final Object componentManagerLock = new Object();
  /**
   * Set before injecting, so a repeated context-available callback does not inject a second time.
   */
  public boolean injected = false;

  public Hilt_PreviewAct() {
    addOnContextAvailableListener(context -> {
      if (!injected) {
        injected = true;
        ((PreviewAct_GeneratedInjector) generatedComponent()).injectPreviewAct((PreviewAct) this);
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    // Double-checked locking: only the first caller builds the manager.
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
    return CollectionUtils.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
