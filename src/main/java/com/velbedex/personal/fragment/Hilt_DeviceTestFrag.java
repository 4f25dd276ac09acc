/*
 * Gives DeviceTestFrag its dependencies when the fragment is first attached. On attach,
 * injectIfNeeded wraps the fragment's context in a Hilt context wrapper and asks the lazily built
 * component to inject the fragment; the stored wrapper also marks that injection is done.
 * getContext and the layout inflater hand out wrapped contexts, so views and view models resolve
 * through that component.
 */
package com.velbedex.personal.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseFragmentX;
import com.pelmebex.common.utils.DensityUtils;

import app.feature.personal.di.DeviceTestFrag_GeneratedInjector;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/** The Hilt base that Hilt's Gradle plugin would generate for DeviceTestFrag: injects it on attach. */
public abstract class Hilt_DeviceTestFrag<T extends ViewDataBinding> extends BaseFragmentX<T>
    implements GeneratedComponentManager<Object> {
  private ContextWrapper componentContext;

  /**
   * volatile, so the instance built under the lock is visible to threads that read it.
   */
  private volatile FragmentComponentManager componentManager;

  @Override
  public final Object generatedComponent() {
    // Locks on every call and builds the manager only once; the component itself comes from the
    // manager.
    synchronized (this) {
      if (componentManager == null) {
        componentManager = new FragmentComponentManager(this);
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    injectIfNeeded();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A second attach is accepted only for the same activity; attaching to a different one fails
    // this check.
    DensityUtils.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectIfNeeded();
  }

  @Override
  public Context getContext() {
    // Returns null while detached, even though componentContext still holds the wrapper from the
    // earlier attach.
    if (super.getContext() == null) {
      return null;
    }
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // The inflater is rebuilt on a wrapped context, so views inflated by this fragment can reach
    // the fragment's component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DensityUtils.findFactory(this);
  }

  private void injectIfNeeded() {
    // Both onAttach overloads reach this, and the null check keeps injection to one run per
    // instance.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      ((DeviceTestFrag_GeneratedInjector) generatedComponent()).inject((DeviceTestFrag) this);
    }
  }
}
