/*
 * Base for the device-check service that hooks it into Hilt injection. generatedComponent makes
 * one ServiceComponentManager on first call using double-checked locking. onCreate injects the
 * service through LocalDeviceCheckEntryPoint before the parent's onCreate.
 */
package com.velbedex.ecprint.service;

import android.app.Service;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_LocalDeviceCheckService extends Service implements GeneratedComponentManager<Object> {
  public volatile ServiceComponentManager component;

  public final Object componentLock = new Object();

  @Override
  public final Object generatedComponent() {
    if (component == null) {
      synchronized (componentLock) {
        // Rechecked under the lock, so concurrent first calls share one manager.
        if (component == null) {
          component = new ServiceComponentManager(this);
        }
      }
    }
    return component.generatedComponent();
  }

  @Override
  @CallSuper
  public void onCreate() {
    ((LocalDeviceCheckEntryPoint) generatedComponent()).injectLocalDeviceCheckService((LocalDeviceCheckService) this);
    // Comes after injection, so fields are filled before the parent's onCreate; the cast needs
    // this to be a LocalDeviceCheckService.
    super.onCreate();
  }
}
