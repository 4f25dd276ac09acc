package com.pelmebex.photo.activity;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.base.base.BaseActWithCutOut;

import h.p.x.b.d0;

import i.b.c.b;

public abstract class Hilt_PhotoEditAct<T extends ViewDataBinding> extends BaseActWithCutOut<T>
    implements b {
  public volatile i.b.a.c.c.a_2 componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public Hilt_PhotoEditAct() {
    super();
    // Added in the constructor so the listener exists before the activity receives its context.
    addOnContextAvailableListener(new d0(this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return h.p.i0.a_2.b1(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // The second null check under the lock stops two threads each creating a manager; volatile
        // publishes it fully built.
        if (componentManager == null) {
          componentManager = new i.b.a.c.c.a_2(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }
}
