package com.pelmebex.tools.ui.kousuan;

public abstract class Hilt_KousuanMainAct<T extends androidx.databinding.ViewDataBinding> extends com.pelmebex.base.base.BaseActWithCutOut<T>
    implements i.b.c.b {
  public volatile i.b.a.c.c.a_2 componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_KousuanMainAct() {
    // Registered at construction time so it runs when the context becomes available, before
    // subclass creation code.
    addOnContextAvailableListener(new app.shared.tools.ui.kousuan.KousuanMainContextListener(this));
  }

  @Override
  public final Object generatedComponent() {
    // The volatile field plus the recheck under the lock guarantee one manager even when several
    // threads call this at once.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new i.b.a.c.c.a_2(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass default factory is forwarded to getActivityFactory instead of being replaced
    // outright.
    return app.shared.common.CollectionUtils.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
