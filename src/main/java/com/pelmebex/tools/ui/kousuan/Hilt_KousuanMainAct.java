/*
 * Abstract activity base over BaseActWithCutOut that holds an activity component. A listener
 * receiving this activity is registered to run once a context is available. generatedComponent
 * builds the ActivityComponentManager on first call and delegates every later call to it. The
 * ViewModel factory passes through CollectionUtils.getActivityFactory along with the superclass
 * default.
 */
package com.pelmebex.tools.ui.kousuan;

public abstract class Hilt_KousuanMainAct<T extends androidx.databinding.ViewDataBinding> extends com.pelmebex.base.base.BaseActWithCutOut<T>
    implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_KousuanMainAct() {
    addOnContextAvailableListener(new app.shared.tools.ui.kousuan.KousuanMainContextListener(this));
  }

  @Override
  public final Object generatedComponent() {
    // Double-checked locking on componentManagerLock guarantees that only one manager is ever
    // assigned to this instance.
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
