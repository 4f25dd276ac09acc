/*
 * Adds Hilt injection and context wrapping to a data-binding fragment. Either onAttach overload
 * first makes sure a ContextWrapper exists, then injects once through the lazily built fragment
 * component. getContext and onGetLayoutInflater hand out wrapped contexts instead of the raw host
 * context. The injected flag and the cached wrapper are the shared state that keeps repeated
 * attach calls from wrapping or injecting twice.
 */
package com.pelmebex.personal.fragment;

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

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import shared.core.helpers.LazyHelper;

public abstract class Hilt_PersonalFrag<T extends ViewDataBinding> extends BaseFragmentX<T>
    implements GeneratedComponentManager<Object> {
  public ContextWrapper contextWrapper;

  public volatile FragmentComponentManager componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return LazyHelper.getFragmentFactory(this);
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The condition is false only when a wrapper already exists and resolves to a different
    // activity than the one now attaching, as with a fragment kept across activity recreation.
    LazyHelper.checkState(
        contextWrapper == null
            || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    injectOnce();
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    // In androidx, Fragment.onAttach(Context) calls onAttach(Activity) when the host is an
    // activity, so injection may already run inside this super call. The injectOnce below is then
    // a no-op.
    super.onAttach(context);
    ensureContextWrapper();
    injectOnce();
  }

  public final void ensureContextWrapper() {
    if (contextWrapper == null) {
      // Reads super.getContext() because the overridden getContext calls back into this method.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  // Injects the fragment's dependencies the first time it is attached.
  public void injectOnce() {
    if (!injected) {
      injected = true;
      ((PersonalFrag_GeneratedInjector) generatedComponent()).injectPersonalFrag((PersonalFrag) this);
    }
  }

  @Override
  public final Object generatedComponent() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public Context getContext() {
    // Null while detached.
    if (super.getContext() == null) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return LayoutInflater.from(
        FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
