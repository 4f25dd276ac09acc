/*
 * Hooks PhotoPrintListEmptyFrag into Hilt's fragment component. Attaching calls inject, which
 * creates a wrapped context once and uses PhotoPrintListEmptyFragInjector from the component to
 * fill the fragment's fields. The manager behind generatedComponent is built on first use while
 * holding componentLock. Afterwards getContext and onGetLayoutInflater supply the wrapped context,
 * and a CommonUtils factory takes precedence over the default ViewModel factory.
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

import app.home.main.support.PhotoPrintListEmptyFragInjector;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_PhotoPrintListEmptyFrag<T extends ViewDataBinding> extends BaseFragmentX<T> implements GeneratedComponentManager<Object> {
  public ContextWrapper componentContext;

  public volatile FragmentComponentManager component;

  public final Object componentLock = new Object();

  /**
   * @return The component for this {@code Fragment}.
   */
  @Override
  public final Object generatedComponent() {
    // Lazy, thread-safe creation: the volatile field is checked without the lock, then again
    // inside it, so exactly one manager is assigned.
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
    // Keeps the null result for a detached fragment; attached, callers get the wrapper that inject
    // stored, not the activity itself.
    if (super.getContext() == null) {
      return null;
    }
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // CommonUtils is asked first; the superclass factory is used only on null.
    ViewModelProvider.Factory defaultFactory = CommonUtils.getFragmentFactory(this);
    if (defaultFactory != null) {
      return defaultFactory;
    }
    return super.getDefaultViewModelProviderFactory();
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    // inject needs the host context, so it runs after super.onAttach has set it.
    super.onAttach(context);
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get a context wrapping this fragment, so lookups from those views reach its
    // component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public final void inject() {
    // A non-null componentContext means injection already ran, so repeated attach calls skip it.
    if (componentContext == null) {
      Context realContext = super.getContext();
      componentContext = FragmentComponentManager.createContextWrapper(realContext, this);
      ((PhotoPrintListEmptyFragInjector) generatedComponent()).injectPhotoPrintListEmptyFrag((PhotoPrintListEmptyFrag) this);
    }
  }

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // Throws the named state error through CommonUtils if an earlier wrapped context belongs to a
    // different activity, since reusing the instance there would keep its old injections.
    CommonUtils.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    inject();
  }
}
