/*
 * Injects PhotoAppendEditAct through its generated injector the first time a context becomes
 * available, using an activity component that is built when first requested. The injected flag
 * stops a repeated context callback from injecting a second time. View models come from
 * LazyHelper's factory instead of the default one.
 */
package com.velbedex.home.activity;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import shared.core.helpers.LazyHelper;

/**
 * Hilt's generated base of PhotoAppendEditAct: the activity is injected once its context is
 * available, and its view models come from the app's component.
 */
public abstract class Hilt_PhotoAppendEditAct<T extends ViewDataBinding> extends BaseActivity<T>
    implements GeneratedComponentManager<Object> {
  private volatile ActivityComponentManager componentManager;

  private boolean injected = false;

  public Hilt_PhotoAppendEditAct() {
    super();
    addOnContextAvailableListener(context -> {
      if (!injected) {
        // The cast assumes PhotoAppendEditAct is the only subclass; any other subclass would fail
        // with a ClassCastException when its context arrives.
        injected = true;
        ((PhotoAppendEditAct_GeneratedInjector) generatedComponent()).injectPhotoAppendEditAct((PhotoAppendEditAct) this);
      }
    });
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return LazyHelper.getActivityFactory(this);
  }

  @Override
  public final synchronized Object generatedComponent() {
    if (componentManager == null) {
      componentManager = new ActivityComponentManager(this);
    }
    return componentManager.generatedComponent();
  }
}
