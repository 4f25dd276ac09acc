/*
 * Abstract activity base, over BaseActWithCutOut, that holds an activity-level component. A
 * listener built from this instance is registered for the moment a context becomes available.
 * generatedComponent creates the ActivityComponentManager once, under a lock, and delegates to it.
 * The default ViewModel factory is obtained from CollectionUtils.getActivityFactory.
 */
package com.pelmebex.tools.ui.pagebyid;

public abstract class Hilt_PageByIdAct<T extends androidx.databinding.ViewDataBinding> extends com.pelmebex.base.base.BaseActWithCutOut<T>
    implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_PageByIdAct() {
    addOnContextAvailableListener(new app.shared.tools.ui.pagebyid.PageByIdContextListener(this));
  }

  @Override
  public final Object generatedComponent() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Checked again under the lock so that threads which both saw null outside it still
        // produce one manager.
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
