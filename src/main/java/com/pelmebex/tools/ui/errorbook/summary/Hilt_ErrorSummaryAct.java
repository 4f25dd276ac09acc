/*
 * Abstract activity base extending BaseActWithCutOut that serves as a component holder. The
 * constructor adds a listener, built with this instance, that fires once the activity has a
 * context. generatedComponent creates the ActivityComponentManager lazily and exactly once, then
 * forwards to it. The default ViewModel factory is routed through
 * CollectionUtils.getActivityFactory.
 */
package com.pelmebex.tools.ui.errorbook.summary;

public abstract class Hilt_ErrorSummaryAct<T extends androidx.databinding.ViewDataBinding> extends com.pelmebex.base.base.BaseActWithCutOut<T>
    implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_ErrorSummaryAct() {
    addOnContextAvailableListener(new app.shared.tools.ui.errorbook.summary.ErrorSummaryContextListener(this));
  }

  @Override
  public final Object generatedComponent() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Re-checked inside the lock because another thread may have created the manager while
        // this one waited.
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
