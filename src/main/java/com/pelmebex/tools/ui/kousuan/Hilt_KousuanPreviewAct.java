/*
 * Abstract BaseActWithCutOut subclass acting as a dependency component holder. The constructor
 * registers a context-available listener that is built from this activity. generatedComponent
 * lazily creates one ActivityComponentManager and returns its component.
 * getDefaultViewModelProviderFactory wraps the inherited factory through
 * CollectionUtils.getActivityFactory.
 */
package com.pelmebex.tools.ui.kousuan;

public abstract class Hilt_KousuanPreviewAct<T extends androidx.databinding.ViewDataBinding> extends com.pelmebex.base.base.BaseActWithCutOut<T>
    implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_KousuanPreviewAct() {
    addOnContextAvailableListener(new app.shared.tools.ui.kousuan.KousuanPreviewContextListener(this));
  }

  @Override
  public final Object generatedComponent() {
    // The first check avoids locking on every call, while the check under the lock prevents a
    // second manager when calls race.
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
