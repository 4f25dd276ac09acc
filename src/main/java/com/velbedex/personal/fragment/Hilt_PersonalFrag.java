/*
 * Connects a PersonalFrag to a Hilt fragment component and injects it the first time it is
 * attached. injectIfNeeded, reached from either onAttach overload, builds a FragmentContextWrapper
 * around the base context and then injects through generatedComponent, which creates its manager
 * once under componentLock. getContext then exposes that wrapper, onGetLayoutInflater gives
 * inflated views a wrapped inflater, and getDefaultViewModelProviderFactory prefers
 * DensityUtils.findFactory over the base default.
 */
package com.velbedex.personal.fragment;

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

import com.pelmebex.common.utils.DensityUtils;
import app.module.personal.inject.PersonalFragInjector;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_PersonalFrag<T extends ViewDataBinding> extends BaseFragmentX<T> implements GeneratedComponentManager<Object> {
  public ContextWrapper componentContext;

  /**
   * Volatile plus the repeated null check inside the synchronized block ensure one manager is
   * created and safely published across threads.
   */
  public volatile FragmentComponentManager componentManager;

  public final Object componentLock = new Object();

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
    // Null while detached, and until injectIfNeeded runs during attach.
    if (super.getContext() == null) {
      return null;
    }
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    ViewModelProvider.Factory factory = DensityUtils.findFactory(this);
    if (factory != null) {
      return factory;
    }
    return super.getDefaultViewModelProviderFactory();
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    injectIfNeeded();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflation then resolves against a wrapper bound to this fragment's component.
    return LayoutInflater.from(new FragmentContextWrapper(inflater, this));
  }

  public final void injectIfNeeded() {
    if (componentContext == null) {
      // The wrapper is stored before injecting, and its presence is the flag that stops a second
      // injection.
      componentContext = new FragmentContextWrapper(super.getContext(), this);
      ((PersonalFragInjector) generatedComponent()).inject((PersonalFrag) this);
    }
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The check passes on first attach because componentContext is null; on a re-attach it passes
    // only when the wrapper's activity equals the new one.
    DensityUtils.checkState(
        componentContext == null
            || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectIfNeeded();
  }
}
