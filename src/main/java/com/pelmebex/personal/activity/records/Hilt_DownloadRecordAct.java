/*
 * Creates the Hilt activity component lazily for a data-binding activity, guarding creation with a
 * lock and a volatile field so all threads see one manager. The constructor adds a
 * context-available listener. The ViewModel factory is delegated to CollectionUtils along with the
 * superclass default.
 */
package com.pelmebex.personal.activity.records;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseActWithCutOut;

import app.feature.support.CollectionUtils;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_DownloadRecordAct<T extends ViewDataBinding> extends BaseActWithCutOut<T>
    implements GeneratedComponentManager<Object> {
  public volatile ActivityComponentManager componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public Hilt_DownloadRecordAct() {
    super();
    addOnContextAvailableListener(new DownloadRecordActContextListener(this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return CollectionUtils.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    // The outer check skips the lock once the manager exists, and volatile makes a manager built
    // on another thread visible here.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }
}
