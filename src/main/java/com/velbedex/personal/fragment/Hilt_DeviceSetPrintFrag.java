/*
 * Connects a fragment to Hilt: when it attaches, it wraps the context, builds its component lazily
 * and injects it as DeviceSetPrintFrag once. getContext and the layout inflater then hand out the
 * wrapped context, so views and lookups see the fragment's component. ViewModel factories come
 * from DensityUtils.findFactory when that returns one. onAttach has to run before injection or the
 * wrapped context exist.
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
import app.feature.personal.di.DeviceSetPrintFrag_GeneratedInjector;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Abstract base; the cast in injectIfNeeded requires the concrete instance to be a
 * DeviceSetPrintFrag.
 */
public abstract class Hilt_DeviceSetPrintFrag<T extends ViewDataBinding> extends BaseFragmentX<T>
    implements GeneratedComponentManager<Object> {
  /**
   * Null until injectIfNeeded runs, and also serves as the flag that injection has happened.
   */
  public ContextWrapper componentContext;

  /**
   * Volatile together with the double check in generatedComponent, so exactly one manager is
   * created even if threads race.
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
    // Later calls reuse the same manager and therefore the same component.
    return componentManager.generatedComponent();
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    injectIfNeeded();
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A context that is already set must belong to the activity now passed in; a fragment attached
    // again to another activity fails the condition given to checkState.
    ContextWrapper wrappedContext = componentContext;
    DensityUtils.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
    // Both onAttach overloads call this, and the null check in injectIfNeeded keeps injection to a
    // single run.
    injectIfNeeded();
  }

  @Override
  public Context getContext() {
    // Returns null while detached; between super.onAttach and injection it also returns null,
    // since componentContext is still unset.
    if (super.getContext() == null) {
      return null;
    }
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Wrapping the inflater gives views inflated for this fragment the fragment's component
    // context.
    return LayoutInflater.from(
        FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Prefers the factory DensityUtils finds, otherwise the default.
   */
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    ViewModelProvider.Factory hiltFactory = DensityUtils.findFactory(this);
    if (hiltFactory != null) {
      return hiltFactory;
    }
    return super.getDefaultViewModelProviderFactory();
  }

  public final void injectIfNeeded() {
    if (componentContext == null) {
      // Reads the base context with super.getContext, because this class's override would return
      // the still-null componentContext.
      Context context = super.getContext();
      this.componentContext = FragmentComponentManager.createContextWrapper(context, this);
      ((DeviceSetPrintFrag_GeneratedInjector) this.generatedComponent()).inject((DeviceSetPrintFrag) this);
    }
  }
}
