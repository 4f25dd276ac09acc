/*
 * Runs the Hilt injection of the fragment the first time it is attached. The host context is
 * wrapped and kept in componentContext, which also tells injectIfNeeded that injection is done.
 * generatedComponent lazily builds the FragmentComponentManager under a lock and returns its
 * component, cast to the subclass's injector. getContext and onGetLayoutInflater then give out
 * wrapped contexts, so the fragment and its views resolve against that component.
 */
package com.velbedex.personal.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseFragmentX;
import com.velbedex.personal.databinding.PersonalFragEp400BoxwifiBinding;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import shared.core.helpers.LazyHelper;

/** Hilt's base of Ep400BindBoxWifiFrag: injected once, on the first attach, inside its Hilt screen. */
public abstract class Hilt_Ep400BindBoxWifiFrag extends BaseFragmentX<PersonalFragEp400BoxwifiBinding>
    implements GeneratedComponentManager<Object> {
  /**
   * Holds the wrapped host context; null means the fragment has not been injected yet.
   */
  public ContextWrapper componentContext;

  public volatile FragmentComponentManager componentManager;

  public final Object componentLock = new Object();

  @Override
  public final Object generatedComponent() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          // Created at most once per instance; later calls reuse it through the volatile read.
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null) {
      return null;
    }
    // While attached, this returns the wrapper even before injection only if injection has already
    // run; before that it is null.
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return LazyHelper.getFragmentFactory(this);
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Both onAttach overloads end here, and whichever runs first does the injection.
    injectIfNeeded();
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    LazyHelper.checkState(
        componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectIfNeeded();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Rebuilding the inflater on a wrapped context lets views inflated here reach this fragment's
    // component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public final void injectIfNeeded() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      ((Ep400BindBoxWifiFrag_GeneratedInjector) generatedComponent()).injectEp400BindBoxWifiFrag((Ep400BindBoxWifiFrag) this);
    }
  }
}
