/*
 * Abstract activity base over BaseActWithCutOut that acts as a holder for a dependency component.
 * A listener built from this activity is registered for when a context becomes available.
 * generatedComponent lazily makes a single ActivityComponentManager and returns its component.
 * getDefaultViewModelProviderFactory hands this activity and the superclass factory to
 * CollectionUtils.getActivityFactory.
 */
package com.pelmebex.tools.ui.errorbook.record;

public abstract class Hilt_ErrorRecordPrintAct<T extends androidx.databinding.ViewDataBinding> extends com.pelmebex.base.base.BaseActWithCutOut<T>
    implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  /**
   * Volatile so that a thread reading a non-null value outside the lock sees a fully constructed
   * manager.
   */
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_ErrorRecordPrintAct() {
    addOnContextAvailableListener(new app.shared.tools.ui.errorbook.record.ErrorRecordPrintContextListener(this));
  }

  @Override
  public final Object generatedComponent() {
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
