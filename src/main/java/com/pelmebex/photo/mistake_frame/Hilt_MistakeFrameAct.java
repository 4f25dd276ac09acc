/*
 * Gives a data-binding activity a Hilt activity component created on first request and reused
 * afterwards. The constructor adds a context-available listener. The ViewModel factory is obtained
 * from LazyHelper using this activity alone, so the superclass default is not consulted.
 */
package com.pelmebex.photo.mistake_frame;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseActWithCutOut;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import shared.core.helpers.LazyHelper;

public abstract class Hilt_MistakeFrameAct<T extends ViewDataBinding> extends BaseActWithCutOut<T>
    implements GeneratedComponentManager<Object> {
  public volatile ActivityComponentManager componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public Hilt_MistakeFrameAct() {
    super();
    addOnContextAvailableListener(new MistakeFrameActContextListener(this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return LazyHelper.getActivityFactory(this);
  }

  @Override
  public final Object generatedComponent() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // The repeat check under the lock stops a second thread, which also saw null outside, from
        // creating another manager.
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }
}
