package com.pelmebex.ipp.act;

import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseTransparentActivity;

import app.feature.ipp.act.IppSearchDialogContextListener;
import app.feature.support.CollectionUtils;

import i.b.a.c.c.a_2;
import i.b.c.b;

public abstract class Hilt_IppSearchDialogAct
    extends BaseTransparentActivity implements b {
  /**
   * Volatile so a reader outside the lock never sees a half-built object.
   */
  public volatile a_2 componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_IppSearchDialogAct() {
    addOnContextAvailableListener(new IppSearchDialogContextListener(this));
  }

  @Override
  public final Object generatedComponent() {
    // The unlocked check avoids locking after the first call; the check inside the lock keeps
    // creation to a single instance when threads race.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new a_2(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return CollectionUtils.activityViewModelFactory(
        this, 
        
        super.getDefaultViewModelProviderFactory());
  }
}
