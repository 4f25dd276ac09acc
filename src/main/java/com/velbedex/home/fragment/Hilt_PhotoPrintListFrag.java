/*
 * Hooks PhotoPrintListFrag into Hilt's fragment component. On attach, inject builds the wrapped
 * component context one time and requests injection of PhotoPrintListFrag through
 * PhotoPrintListFragInjector. generatedComponent creates the manager lazily and thread-safely
 * under componentLock. From then on getContext and onGetLayoutInflater use the wrapped context,
 * and getDefaultViewModelProviderFactory prefers the factory that CommonUtils supplies.
 */
package com.velbedex.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseFragmentX;

import app.core.util.CommonUtils;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_PhotoPrintListFrag<T extends ViewDataBinding> extends BaseFragmentX<T> implements GeneratedComponentManager<Object> {
  public ContextWrapper componentContext;

  public volatile FragmentComponentManager component;

  public final Object componentLock = new Object();

  /**
   * @return The component for this {@code Fragment}.
   */
  @Override
  public final Object generatedComponent() {
    // The volatile field plus a recheck under componentLock means concurrent first calls share one
    // manager instead of each building their own.
    if (component == null) {
      synchronized (componentLock) {
        if (component == null) {
          component = new FragmentComponentManager(this);
        }
      }
    }
    return component.generatedComponent();
  }

  @Override
  public Context getContext() {
    // Returns null before attach and after detach; otherwise it returns the wrapped context saved
    // by inject.
    if (super.getContext() == null) {
      return null;
    }
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Uses the CommonUtils factory when there is one; a null result falls back to the default.
    ViewModelProvider.Factory defaultFactory = CommonUtils.getFragmentFactory(this);
    if (defaultFactory != null) {
      return defaultFactory;
    }
    return super.getDefaultViewModelProviderFactory();
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    // Runs the superclass first so the host context exists when inject wraps it.
    super.onAttach(context);
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public final void inject() {
    // The guard on componentContext gives one injection per instance, however many onAttach calls
    // arrive.
    if (componentContext == null) {
      Context realContext = super.getContext();
      componentContext = FragmentComponentManager.createContextWrapper(realContext, this);
      ((app.home.main.support.PhotoPrintListFragInjector) generatedComponent()).injectPhotoPrintListFrag((PhotoPrintListFrag) this);
    }
  }

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // Fails fast when the same instance is attached to a second activity, whose context would not
    // match the one already wrapped.
    CommonUtils.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    inject();
  }
}
