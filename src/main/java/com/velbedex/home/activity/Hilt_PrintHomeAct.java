/*
 * Base class for PrintHomeAct that lazily creates its Hilt component manager, injects the activity
 * at the start of onCreate, and prefers a view-model factory from LazyHelper over the default one.
 */
package com.velbedex.home.activity;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseActivity;

import shared.core.helpers.LazyHelper;
import app.home.module.ui.PrintHomeActInjector;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_PrintHomeAct<T extends ViewDataBinding> extends BaseActivity<T> implements GeneratedComponentManager<Object> {
  /**
   * Volatile so the double-checked creation below publishes a fully built manager to other
   * threads.
   */
  public volatile ActivityComponentManager componentManager;

  public final Object componentLock = new Object();

  @Override
  public final Object generatedComponent() {
    // First check skips locking once the manager exists; the second, inside the lock, stops two
    // threads from both creating one.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The factory from DensityUtils wins when it is non-null; otherwise the standard default
    // factory is used.
    ViewModelProvider.Factory defaultFactory = LazyHelper.getActivityFactory(this);
    if (defaultFactory != null) {
    return defaultFactory;
    }

    return super.getDefaultViewModelProviderFactory();
  }

  /**
   * The cast assumes the runtime class is PrintHomeAct; any other subclass fails with
   * ClassCastException.
   */
  @CallSuper
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    ((PrintHomeActInjector) generatedComponent()).injectPrintHomeAct((PrintHomeAct) this);
    // Injection has already happened here, so injected fields are set while the base class's
    // onCreate runs.
    super.onCreate(savedInstanceState);
  }
}
