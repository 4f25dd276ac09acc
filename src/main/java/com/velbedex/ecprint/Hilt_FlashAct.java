/*
 * Base of FlashAct that lazily creates its activity component and injects the activity once, as
 * soon as its context becomes available.
 */
package com.velbedex.ecprint;

import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseActivity;
import com.velbedex.ecprint.databinding.FlashActBinding;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import shared.core.helpers.LazyHelper;

public abstract class Hilt_FlashAct extends BaseActivity<FlashActBinding> implements GeneratedComponentManager<Object> {
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_FlashAct() {
    addOnContextAvailableListener(context -> inject());
  }

  @Override
  public final Object generatedComponent() {
    // Double-checked locking: the volatile read skips the lock once the manager is set, and the
    // second null check inside stops two threads from each creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  protected void inject() {
    // The flag stops a second context callback or a direct call from injecting twice.
    if (!injected) {
      injected = true;
      ((FlashAct_GeneratedInjector) generatedComponent()).injectFlashAct((FlashAct) this);
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return LazyHelper.getActivityFactory(this);
  }
}
