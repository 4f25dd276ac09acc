/*
 * Hooks DocPrintHomeFrag into Hilt's fragment component. When the fragment attaches, inject wraps
 * the host context a single time and has the component inject DocPrintHomeFrag through
 * DocPrintHomeFragInjector. The component manager is created lazily under componentLock, and the
 * wrapped context it relies on is what getContext and the layout inflater give out afterwards. A
 * factory from CommonUtils, when present, replaces the default ViewModel factory.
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

import app.home.main.support.DocPrintHomeFragInjector;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_DocPrintHomeFrag<T extends ViewDataBinding> extends BaseFragmentX<T> implements GeneratedComponentManager<Object> {
  public ContextWrapper componentContext;

  public volatile FragmentComponentManager component;

  public final Object componentLock = new Object();

  /**
   * @return The component for this {@code Fragment}.
   */
  @Override
  public final Object generatedComponent() {
    // The first null test avoids locking once the manager exists. The repeat inside the lock keeps
    // a racing thread from replacing a manager another thread just built.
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
    // Detached fragments still report null; attached ones report the component-aware wrapper
    // instead of the raw host context.
    if (super.getContext() == null) {
      return null;
    }
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Falls back to the inherited factory only when CommonUtils has nothing for this fragment.
    ViewModelProvider.Factory defaultFactory = CommonUtils.getFragmentFactory(this);
    if (defaultFactory != null) {
      return defaultFactory;
    }
    return super.getDefaultViewModelProviderFactory();
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    // The superclass attach runs first so that super.getContext() inside inject already has the
    // host context.
    super.onAttach(context);
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Wraps the inflater so views inflated here resolve the fragment's component through their
    // context.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public final void inject() {
    // Setting componentContext before the injector call marks injection as done, so the second
    // onAttach path skips it.
    if (componentContext == null) {
      Context realContext = super.getContext();
      componentContext = FragmentComponentManager.createContextWrapper(realContext, this);
      ((DocPrintHomeFragInjector) generatedComponent()).injectDocPrintHomeFrag((DocPrintHomeFrag) this);
    }
  }

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Guards against one instance being attached to two different activities, which would leave
    // injected state bound to the first.
    ContextWrapper wrappedContext = componentContext;
    CommonUtils.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    inject();
  }
}
