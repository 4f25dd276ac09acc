package com.pelmebex.personal.activity.records;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseActWithCutOut;

import h.p.w.b.x.c0;

import i.b.c.b;

public abstract class Hilt_DownloadRecordAct<T extends ViewDataBinding> extends BaseActWithCutOut<T>
    implements b {
  public volatile i.b.a.c.c.a_2 componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public Hilt_DownloadRecordAct() {
    super();
    // Registered in the constructor so the listener is in place before the activity gets its
    // context, ahead of onCreate.
    addOnContextAvailableListener(new c0(this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return h.p.i0.a_2.b1(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // Rechecked under the lock so racing threads build only one manager; volatile lets the
        // unlocked read see it fully built.
        if (componentManager == null) {
          componentManager = new i.b.a.c.c.a_2(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }
}
