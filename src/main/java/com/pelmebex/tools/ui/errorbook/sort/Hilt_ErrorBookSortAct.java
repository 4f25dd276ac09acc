/*
 * Abstract BaseActWithCutOut subclass that exposes an activity-scoped component. Construction
 * registers a context-available listener that receives this activity. The first generatedComponent
 * call builds the ActivityComponentManager under componentManagerLock, and later calls reuse it.
 * The ViewModel factory is whatever CollectionUtils.getActivityFactory returns for this activity
 * and the inherited default.
 */
package com.pelmebex.tools.ui.errorbook.sort;

public abstract class Hilt_ErrorBookSortAct<T extends androidx.databinding.ViewDataBinding> extends com.pelmebex.base.base.BaseActWithCutOut<T>
    implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_ErrorBookSortAct() {
    addOnContextAvailableListener(new app.shared.tools.ui.errorbook.sort.ErrorBookSortContextListener(this));
  }

  @Override
  public final Object generatedComponent() {
    // The unlocked read skips synchronization once the manager exists, and the locked re-check
    // keeps it unique.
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
