/*
 * Gives LogoffAct its Hilt activity component, created lazily and only once, injects the screen in
 * onCreate, and supplies the view-model factory.
 */
package com.pelmebex.personal.activity.account;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseActivity;
import com.pelmebex.personal.databinding.PersonalActLogoffBinding;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import shared.core.helpers.LazyHelper;

/** Hilt's base of LogoffAct: the screen's component, injection before it is built, its view models. */
public abstract class Hilt_LogoffAct extends BaseActivity<PersonalActLogoffBinding> implements GeneratedComponentManager<Object> {
  public volatile ActivityComponentManager component;

  public final Object componentLock = new Object();

  @Override
  public final Object generatedComponent() {
    // Double-checked locking: the volatile field lets the unlocked first check see a finished
    // manager, and the lock ensures only one is created.
    if (component == null) {
      synchronized (componentLock) {
        if (component == null) {
          component = new ActivityComponentManager(this);
        }
      }
    }
    return component.generatedComponent();
  }

  /**
   * Injection runs before super.onCreate, so the injected fields are already set when
   * BaseActivity's onCreate runs.
   */
  @Override
  @CallSuper
  public void onCreate(@Nullable Bundle savedInstanceState) {
    ((LogoffAct_GeneratedInjector) generatedComponent()).injectLogoffAct((LogoffAct) this);
    super.onCreate(savedInstanceState);
  }

  /**
   * View models come from the factory that LazyHelper gives for this activity.
   */
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return LazyHelper.getActivityFactory(this);
  }
}
