package com.velbedex.ecprint;

import com.pelmebex.base.base.BaseApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * The Hilt base of PrintApp: holds the application component and injects the app before its
 * start-up runs.
 */
public abstract class Hilt_PrintApp extends BaseApplication implements GeneratedComponentManager<Object> {
  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(() -> new PrintApp_HiltComponents.SingletonC(this));

  @Override
  public final Object generatedComponent() {
    return componentManager.generatedComponent();
  }

  @Override
  public void onCreate() {
    ((PrintApp_GeneratedInjector) generatedComponent()).injectPrintApp((PrintApp) this);
    super.onCreate();
  }
}
