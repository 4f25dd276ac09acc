/*
 * Builds the activity component only when it is first asked for and hands view-model creation to
 * LazyHelper. No context listener is registered here, so this class never injects the activity's
 * fields itself.
 */
package com.velbedex.home.activity;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import shared.core.helpers.LazyHelper;

/** Hilt's generated base of PhotoAppendAct: its view models come from the app's component. */
public abstract class Hilt_PhotoAppendAct<T extends ViewDataBinding> extends BaseActivity<T>
    implements GeneratedComponentManager<Object> {
  private volatile ActivityComponentManager componentManager;

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return LazyHelper.getActivityFactory(this);
  }

  @Override
  public final synchronized Object generatedComponent() {
    // Because the method is synchronized, the null check and the creation happen together, so
    // every caller gets the same manager.
    if (componentManager == null) {
      componentManager = new ActivityComponentManager(this);
    }
    return componentManager.generatedComponent();
  }
}
