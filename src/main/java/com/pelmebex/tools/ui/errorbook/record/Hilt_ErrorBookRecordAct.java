/*
 * Abstract activity base over BaseActWithCutOut that holds a dependency component. The constructor
 * registers a context-available listener built from this instance. generatedComponent creates one
 * ActivityComponentManager on first use and delegates to it. The default ViewModel factory comes
 * from CollectionUtils.getActivityFactory.
 */
package com.pelmebex.tools.ui.errorbook.record;

public abstract class Hilt_ErrorBookRecordAct<T extends androidx.databinding.ViewDataBinding> extends com.pelmebex.base.base.BaseActWithCutOut<T>
    implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_ErrorBookRecordAct() {
    addOnContextAvailableListener(new app.shared.tools.ui.errorbook.record.ErrorBookRecordContextListener(this));
  }

  @Override
  public final Object generatedComponent() {
    // Double-checked locking: the second check under the lock stops two racing threads from each
    // creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return app.feature.support.CollectionUtils.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
