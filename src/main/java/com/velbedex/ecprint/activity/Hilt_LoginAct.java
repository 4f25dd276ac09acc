/*
 * Base for the login activity that hooks it into Hilt injection. generatedComponent builds one
 * ActivityComponentManager on first use and hands out its component. onCreate injects the activity
 * through that component before the parent's onCreate runs. The view-model factory comes from
 * LazyHelper when it returns one, else from the parent.
 */
package com.velbedex.ecprint.activity;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import shared.core.helpers.LazyHelper;

public abstract class Hilt_LoginAct<T extends ViewDataBinding> extends BaseActivity<T> implements GeneratedComponentManager<Object> {
  /**
   * Volatile, so a thread that sees it non-null also sees a fully built manager.
   */
  public volatile ActivityComponentManager component;

  public final Object componentLock = new Object();

  @Override
  public final Object generatedComponent() {
    if (component == null) {
      synchronized (componentLock) {
        // Second check under the lock stops a waiting thread from replacing a manager another
        // thread has just made.
        if (component == null) {
          component = new ActivityComponentManager(this);
        }
      }
    }
    return component.generatedComponent();
  }

  @Override
  @CallSuper
  public void onCreate(@Nullable Bundle savedInstanceState) {
    ((LoginEntryPoint) generatedComponent()).injectLoginAct((LoginAct) this);
    // Injection runs first, so the parent's onCreate already sees injected fields. The cast above
    // throws unless this object is a LoginAct.
    super.onCreate(savedInstanceState);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    ViewModelProvider.Factory factory = LazyHelper.getActivityFactory(this);
    // A null from the helper falls through to the parent's default factory.
    if (factory != null) {
      return factory;
    }
    return super.getDefaultViewModelProviderFactory();
  }
}
